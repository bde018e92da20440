/*
 * Describes the request for the login crypt path on the host backend. Its path is produced by
 * Utils.signUrl from UrlConst.PATH_CODE_BOOK and the map passed in at construction.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

public class CodeBookApi implements IRequestApi,IRequestServer {

    private Map<String, Object> map = null;

    public CodeBookApi(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public String getApi() {
        String api = null;

        // A null map leaves api null, so no signed path is built.
        if (this.map != null) {
            api = Utils.signUrl(UrlConst.PATH_CODE_BOOK, this.map);
        }

        return api;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

}
