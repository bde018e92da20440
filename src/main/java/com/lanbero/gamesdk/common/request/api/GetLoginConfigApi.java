/*
 * Names the fixed login-config path and the user-center host for this call.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * Requests the login types of this game, in order, from the user-center server.
 */
public class GetLoginConfigApi implements IRequestApi,IRequestServer {

    private String gameId;

    public GetLoginConfigApi() {
        // GameID is read once from AppSDK's config when the object is built, so the config must be
        // filled in by then, and later changes do not reach this instance.
        this.gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_LOGIN_CONFIG;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }
}
