/*
 * Builds an OkHttp request whose parameters travel in the query string, not in a body.
 * createRequest starts from the given host as the base URL, adds each parameter as a query pair
 * and copies the headers. It also applies any CacheControl stored earlier by cache(), uses api
 * only as the request tag, and sets the method from getRequestMethod() with no body.
 */
package com.lanbero.gamesdk.common.network.request;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * desc   : URL 请求
 */
public abstract class UrlRequest<T extends UrlRequest> extends BaseRequest<T> {

    /**
     * Stays null unless cache() is called, in which case createRequest passes it on to the
     * builder.
     */
    private CacheControl mCacheControl;

    public UrlRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }
    public T cache(CacheControl cacheControl) {
        mCacheControl = cacheControl;
        return (T) this;
    }

    @Override
    protected Request createRequest(String host, String api, HttpParams params, HttpHeaders headers, BodyType bodyType) {
        Request.Builder request = new Request.Builder();
        if (mCacheControl != null) {
            request.cacheControl(mCacheControl);
        }
        if (api != null)
            request.tag(api);
        // 添加请求头
        if (!headers.isEmpty()) {
            for (String key : headers.getNames()) {
                request.addHeader(key, headers.get(key));
            }
        }

        // HttpUrl.get throws IllegalArgumentException when host is not a well-formed http or https
        // URL.
        HttpUrl.Builder fullPathBuilder =  HttpUrl.get(host).newBuilder();

        // 添加请求参数，拼接在 URL 中
        if (!params.isEmpty()) {
            for (String key : params.getNames()) {
                fullPathBuilder.addEncodedQueryParameter(key, String.valueOf(params.get(key)));
            }
        }

        HttpUrl fullPath = fullPathBuilder.build();
        request.url(fullPath);

        // 设置请求方式和请求体
        request.method(getRequestMethod(), null);

        Log.d("RequestUrl", String.valueOf(fullPath));
        Log.d("RequestMethod", getRequestMethod());

        return request.build();
    }

}
