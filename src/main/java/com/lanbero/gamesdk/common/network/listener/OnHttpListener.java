/*
 * DefaultRequestHandler reads T from the implementing class, so an anonymous implementation must
 * name a concrete type.
 */
package com.lanbero.gamesdk.common.network.listener;

/**
 * desc   : 请求回调，在主线程调用；T 决定响应体解析成的类型
 */
public interface OnHttpListener<T> {

    void onSucceed(T result);

    void onFail(Exception e);
}
