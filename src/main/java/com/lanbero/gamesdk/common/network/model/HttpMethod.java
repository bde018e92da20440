/*
 * Only GET and POST have a constant here.
 */
package com.lanbero.gamesdk.common.network.model;

/**
 * desc   : 请求方式
 */
public enum HttpMethod {
    GET,
    POST
}
