/*
 * Describes the request to the account name-check endpoint, with uniqueId taken from stored SDK
 * info when a user is stored and the host coming from RequestServerManager.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.Utils;

public class CheckRealNameApi implements IRequestApi, IRequestServer {

    private String uniqueId;

    /**
     * Three cases: no stored UserInfo gives an empty uniqueId; UserInfo plus CombSdkInfo gives
     * CombSdkInfo's uniqueId; UserInfo without CombSdkInfo leaves uniqueId null.
     */
    public CheckRealNameApi(){
        UserInfo userInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_USER_INFO, UserInfo.class);
        CombSdkInfo sdkInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_INFO, CombSdkInfo.class);
        if(userInfo == null){
            uniqueId = "";
        } else if (sdkInfo != null) {
            uniqueId = sdkInfo.getUniqueId();
        }
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/ucenter-app-server/api/v1/account/name/check";
    }
}
