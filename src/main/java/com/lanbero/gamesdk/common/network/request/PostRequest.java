/*
 * Holds one body string and a body type, both set by whichever of body() or json() was called
 * last; json(Map) first turns the map into a string with the shared Gson. createRequest then
 * builds the request from host, headers and that body alone.
 */
package com.lanbero.gamesdk.common.network.request;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.gson.GsonFactory;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpMethod;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * desc   : POST 请求：json() 以 application/json 发送，body() 原样发送文本
 */
public final class PostRequest extends BaseRequest<PostRequest> {

    /**
     * Starts empty, so a request with no body call still sends an empty body labelled as JSON.
     */
    private String mBody = "";

    public PostRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
        mBodyType = BodyType.JSON;
    }

    public PostRequest body(String text) {
        mBody = text;
        mBodyType = BodyType.TEXT;
        return this;
    }

    public PostRequest json(String json) {
        mBody = json;
        mBodyType = BodyType.JSON;
        return this;
    }

    public PostRequest json(Map<?, ?> map) {
        return json(GsonFactory.getSingletonGson().toJson(map));
    }

    @Override
    protected String getRequestMethod() {
        return HttpMethod.POST.toString();
    }

    /**
     * Only the body is sent: the params (the API object's plain fields) are not, as POST APIs
     * carry theirs in the body or in a signed path.
     */
    @Override
    protected Request createRequest(String host, String api, HttpParams params, HttpHeaders headers, BodyType bodyType) {
        // host is the whole URL; api only becomes the request tag, and a null api leaves the tag
        // unset.
        Request.Builder request = new Request.Builder().url(host);
        if (api != null) {
            request.tag(api);
        }
        for (String key : headers.getNames()) {
            request.addHeader(key, headers.get(key));
        }
        // The bodyType argument, not the mBodyType field, picks the content type; anything other
        // than JSON is sent as plain text.
        MediaType type = MediaType.get(bodyType == BodyType.JSON ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        request.method(getRequestMethod(), RequestBody.create(type, mBody));
        return request.build();
    }
}
