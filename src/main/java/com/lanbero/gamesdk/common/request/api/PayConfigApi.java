/*
 * Describes the request for the pay game-config path on the pay backend. It records the configured
 * game ID and the fixed system name when it is constructed.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class PayConfigApi implements IRequestApi,IRequestServer {

    private String gameId;
    private String system;

    public PayConfigApi() {
        // Read once at construction, so a later config change does not reach this instance.
        this.gameId=AppSDK.getInstance().getAppSDKConfig().GameID;
        Log.d("TAG", "GAME_ID=" + gameId);
        this.system="android";
    }


    @Override
    public String getApi() {
        return UrlConst.PATH_PAY_CONFIG;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPayServer().getHost();
    }
}
