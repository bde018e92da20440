/*
 * A decorator: onSucceed and onFail go straight to the wrapped listener. getListener exposes that
 * listener so DefaultRequestHandler can read its generic type when a subclass leaves T open.
 */
package com.lanbero.gamesdk.common.network.listener;

/**
 * desc   : 包装另一个回调并转发给它；响应体按被包装回调的泛型解析
 */
public class HttpCallback<T> implements OnHttpListener<T> {

    private final OnHttpListener<T> mListener;

    public HttpCallback(OnHttpListener<T> listener) {
        mListener = listener;
    }

    public OnHttpListener<T> getListener() {
        return mListener;
    }

    @Override
    public void onSucceed(T result) {
        mListener.onSucceed(result);
    }

    @Override
    public void onFail(Exception e) {
        mListener.onFail(e);
    }
}
