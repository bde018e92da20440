/*
 * BaseRequest calls it once per request, with host and path passed separately, before building the
 * OkHttp request. Any changes to params or headers are therefore sent.
 */
package com.lanbero.gamesdk.common.network.config;

import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

/**
 * desc   : 请求拦截器：每个请求发出前调用，可以改动参数和请求头
 */
public interface IRequestInterceptor {

    void intercept(String url, String path, HttpParams params, HttpHeaders headers);
}
