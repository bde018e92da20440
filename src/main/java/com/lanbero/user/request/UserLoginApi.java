/*
 * Builds the login path by signing it with the held params through Utils.signUrl on each getApi
 * call, and directs the request to the user-center host.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.request.api.UrlConst;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

/**
 * Login on the user-center server. The path is signed with the login params, as CodeBookApi
 * signs its own.
 */
public class UserLoginApi implements IRequestApi, IRequestServer {

    private Map<String, Object> map = null;

    public UserLoginApi(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public String getApi() {
        // Signing happens at call time, so the map's contents at that moment count; a null map
        // gives a null path.
        return map != null ? Utils.signUrl(UrlConst.PATH_USER_LOGIN, map) : null;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }
}
