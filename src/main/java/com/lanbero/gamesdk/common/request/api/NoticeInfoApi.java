/*
 * Describes the request for the app notice path on the platform backend. The constructor stores
 * the type, three text arguments and the configured game ID as fields.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class NoticeInfoApi implements IRequestApi,IRequestServer{
    private  int tp;
    private  String p1;
    private  String  p2;
    private String p3;
    private String gameId;

    public NoticeInfoApi(int tp, String p1, String p2, String p3) {
        this.tp = tp;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        // The game ID is read once here, so a later config change does not affect an existing
        // instance.
        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
    }


    @Override
    public String getApi() {
        // This path is written out here instead of coming from UrlConst.
        return "/capi/v1/notice/app";
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPlatformServer().getHost();
    }
}
