/*
 * Describes the request RealNameAuthDialog posts with the name and ID; it has no fields, so the
 * caller supplies the whole JSON body, and the host comes from RequestServerManager.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class VerificationApi implements IRequestApi, IRequestServer {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/anti_addiction-server/api/v1/comb/authentication";
    }
}
