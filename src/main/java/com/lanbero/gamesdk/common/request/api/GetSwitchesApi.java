/*
 * Describes the request for the multi-switch status path, sent to the host backend that
 * RequestServerManager resolves for the current env.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class GetSwitchesApi implements IRequestApi,IRequestServer {
    public GetSwitchesApi() {
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_GET_SWITCHES_DATA;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }
}
