/*
 * Fetches the game's ad placement data from the host server and caches the returned map for later
 * lookups through getAdDataMap. The request is asynchronous, so the cache stays null until the
 * first successful response arrives.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.request.api.UrlConst;

import java.util.HashMap;

public class AdConfig {
    private HashMap<String, AdData> adDataMap = null;

    public HashMap<String, AdData> getAdDataMap() {
        return adDataMap;
    }

    public void requestAdConfig(final OnHttpListener<HttpData<HashMap<String, AdData>>> listener) {
        // Builds the query by plain string concatenation of GameID, GameTp and AdType from
        // AppSDKConfig. With the default AdType the path ends in &adTp=appToponAdId, and a null
        // config field is sent as the text null.
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .server(RequestServerManager.getInstance().getHostServer().getHost())
                .api(UrlConst.PATH_GET_AD_DATA + "?gameId=" +
                        AppSDK.getInstance().getAppSDKConfig().GameID +"&gameTp="+
                        AppSDK.getInstance().getAppSDKConfig().GameTp+"&adTp="+
                        AppSDK.getInstance().getAppSDKConfig().AdType
                )
                .request(new OnHttpListener<HttpData<HashMap<String, AdData>>>() {
                    @Override
                    public void onSucceed(HttpData<HashMap<String, AdData>> result) {
                        // A null result skips both the cache update and the caller's listener, so
                        // the caller hears nothing in that case; onFail is passed on to the caller
                        // unchanged.
                        if(result != null) {
                            adDataMap = result.getData();
                            if(listener != null){
                                listener.onSucceed(result);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if(listener != null){
                            listener.onFail(e);
                        }
                    }
                });
    }
}
