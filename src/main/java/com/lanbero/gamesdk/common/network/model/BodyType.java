/*
 * Chosen per request through BaseRequest.mBodyType and passed on to createRequest.
 */
package com.lanbero.gamesdk.common.network.model;

/**
 * desc   : 请求体类型：JSON 为 application/json，TEXT 为原样发送的文本
 */
public enum BodyType {
    JSON,
    TEXT
}
