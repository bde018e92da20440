/*
 * Has a single method, so BaseRequest.server(String) can pass a lambda that returns the fixed
 * host.
 */
package com.lanbero.gamesdk.common.network.config;

/**
 * desc   : 请求服务器：getHost 返回主机地址（scheme 和域名）
 */
public interface IRequestServer {

    String getHost();
}
