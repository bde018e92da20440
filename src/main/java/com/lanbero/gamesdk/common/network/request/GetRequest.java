/*
 * Fixes the method of a UrlRequest to GET; building and sending the request are all inherited, and
 * only getRequestMethod differs here.
 */
package com.lanbero.gamesdk.common.network.request;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.model.HttpMethod;

/**
 * desc   : GET 请求，参数拼在 URL 中
 */
public final class GetRequest extends UrlRequest<GetRequest> {

    public GetRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    protected String getRequestMethod() {
        return HttpMethod.GET.toString();
    }
}
