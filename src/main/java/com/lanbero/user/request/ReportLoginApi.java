/*
 * Returns a fixed report-login path and the user-center host, looked up on every call; with no
 * fields, every instance describes the same request.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.request.api.UrlConst;

/**
 * Reports a finished login to the user-center server.
 */
public class ReportLoginApi implements IRequestApi, IRequestServer {

    @Override
    public String getApi() {
        return UrlConst.PATH_REPORT_LOGIN;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }
}
