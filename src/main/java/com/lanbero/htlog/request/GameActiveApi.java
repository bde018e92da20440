/*
 * Describes a request endpoint on the platform server whose path is signed with the parameter map
 * given at construction; without a map it yields no path.
 */
package com.lanbero.htlog.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

public class GameActiveApi implements IRequestApi, IRequestServer {
    private Map map = null;

    public GameActiveApi(Map map) {
        this.map = map;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPlatformServer().getHost();
    }

    @Override
    public String getApi() {
        // A null map gives a null path rather than an unsigned one; otherwise Utils.signUrl
        // combines the fixed log path with the map.
        return map!=null? Utils.signUrl("/wxlog/api/v1/log/app/promptly",map):null;
    }

}
