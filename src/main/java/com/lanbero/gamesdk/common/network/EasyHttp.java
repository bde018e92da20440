/*
 * A static factory: each call returns a new request builder bound to the given LifecycleOwner.
 * BaseRequest.post checks that owner before running any callback, and a null owner turns the check
 * off.
 */
package com.lanbero.gamesdk.common.network;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.request.DownloadRequest;
import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.network.request.PostRequest;

/**
 * desc   : 网络请求入口；回调在主线程执行，lifecycleOwner 销毁后不再回调
 */
public final class EasyHttp {

    public static GetRequest get(LifecycleOwner lifecycleOwner) {
        return new GetRequest(lifecycleOwner);
    }

    public static PostRequest post(LifecycleOwner lifecycleOwner) {
        return new PostRequest(lifecycleOwner);
    }

    public static DownloadRequest download(LifecycleOwner lifecycleOwner) {
        return new DownloadRequest(lifecycleOwner);
    }
}
