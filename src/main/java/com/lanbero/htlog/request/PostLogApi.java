/*
 * Describes a fixed, unsigned log-posting endpoint: the host comes from the host server held by
 * RequestServerManager, a different server from the platform one, and the path never changes.
 */
package com.lanbero.htlog.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class PostLogApi implements IRequestApi, IRequestServer {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/htlog/api/v1/log/comb";
    }

}
