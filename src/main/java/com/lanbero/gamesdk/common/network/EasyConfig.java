/*
 * Global network settings, built fluently: with(client) starts a fresh builder, each setter
 * returns it, and into() publishes it as the instance that getInstance returns. Until into() runs,
 * getInstance returns null, and BaseRequest.request ends in onFail. A later with(...).into()
 * replaces the whole config; it does not merge with the earlier one.
 */
package com.lanbero.gamesdk.common.network;

import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.config.IRequestServer;

import okhttp3.OkHttpClient;

/**
 * desc   : 网络请求的全局配置：with(client) 开始，into() 生效
 */
public final class EasyConfig {

    /**
     * Set only by into().
     */
    private static EasyConfig sConfig;

    private final OkHttpClient mClient;
    // 请求没有指定服务器时使用
    private IRequestServer mServer;
    /**
     * Every response goes through this handler, so it must be set before requests run.
     */
    private DefaultRequestHandler mHandler;
    private IRequestInterceptor mInterceptor;
    // 失败后重试的次数和间隔（毫秒）
    private int mRetryCount;
    /**
     * A count of 0, the default, reports a failed call at once. With a count of 2 and a time of
     * 1000, a request gets up to three attempts, one second apart.
     */
    private long mRetryTime;

    public static EasyConfig getInstance() {
        return sConfig;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(DefaultRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    public EasyConfig setRetryCount(int count) {
        mRetryCount = count;
        return this;
    }

    public EasyConfig setRetryTime(long time) {
        mRetryTime = time;
        return this;
    }

    public void into() {
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public DefaultRequestHandler getHandler() {
        return mHandler;
    }

    public IRequestInterceptor getInterceptor() {
        return mInterceptor;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public long getRetryTime() {
        return mRetryTime;
    }
}
