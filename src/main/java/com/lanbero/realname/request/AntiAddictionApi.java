/*
 * Describes the request to the anti-addiction config endpoint; the host comes from
 * RequestServerManager and the path is fixed. The constructor copies identity and config values
 * into fields once, so an instance built before verification keeps the older uniqueId, real-name
 * flag and birthday.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.Utils;

public class AntiAddictionApi implements IRequestApi, IRequestServer {

    private String gameId;
    private String currentChannel;
    private String originalChannel;
    private String gameTp;
    private String uniqueId;
    private boolean isRealName;
    private String birthday;

    /**
     * gameId is always set. The other values depend on sdkInfo: if it exists, the values come from
     * sdkLastInfo when present, else from sdkInfo itself. For example, sdkInfo present and
     * sdkLastInfo null gives sdkInfo's uniqueId, flag and birthday.
     */
    public AntiAddictionApi(){
        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        CombSdkInfo sdkInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_INFO, CombSdkInfo.class);
        EnvCombSdkInfo sdkLastInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_LAST_INFO, EnvCombSdkInfo.class);
        if(sdkInfo != null){
            if(sdkLastInfo != null){
                uniqueId = sdkLastInfo.getUniqueId();
                isRealName = sdkLastInfo.isRealName();
                birthday = sdkLastInfo.getBirthday();
            }else {
                uniqueId = sdkInfo.getUniqueId();
                isRealName = sdkInfo.isRealName();
                birthday = sdkInfo.getBirthday();
            }
            gameTp = AppSDK.getInstance().getAppSDKConfig().GameTp;
            currentChannel = AppSDK.getInstance().getAppSDKConfig().Channel;
            originalChannel = AppSDK.getInstance().getAppSDKConfig().GameOriginChannel;
        }else {
            // Without sdkInfo, sdkLastInfo is ignored even if stored. uniqueId becomes empty, the
            // channel, gameTp and birthday fields stay null, and isRealName stays false.
            uniqueId = "";
        }
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/anti_addiction-server/api/v1/comb/config";
    }
}
