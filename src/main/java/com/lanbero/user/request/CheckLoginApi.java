/*
 * Signs the check-login path with the stored map through Utils.signUrl on every getApi call, and
 * points at the user-center host.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.request.api.UrlConst;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

/**
 * Checks the stored login token on the user-center server. The path is signed with the params.
 */
public class CheckLoginApi implements IRequestApi, IRequestServer {

    private Map<String, Object> map = null;

    public CheckLoginApi(Map<String, Object> map) {
        // Only the reference is kept, so changes made to the map before sending go into the signed
        // path.
        this.map = map;
    }

    @Override
    public String getApi() {
        // A null map gives a null path instead of a signed one.
        return map != null ? Utils.signUrl(UrlConst.PATH_CHECK_LOGIN, map) : null;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }
}
