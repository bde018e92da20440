/*
 * Supplies the constant send-verify-code path and the user-center host, read from
 * RequestServerManager at each call. The class holds no state of its own, so nothing here carries
 * the account number.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.request.api.UrlConst;

/**
 * Asks the user-center server to send a login verify code to the account number.
 */
public class SendVerifyCodeApi implements IRequestApi, IRequestServer {

    @Override
    public String getApi() {
        return UrlConst.PATH_SEND_VERIFY_CODE;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }
}
