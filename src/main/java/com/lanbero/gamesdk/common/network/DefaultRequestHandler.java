/*
 * Turns an OkHttp Response into the object the request's listener expects. BaseRequest calls
 * requestSucceed on OkHttp's thread. The method rejects any status outside 2xx, reads the whole
 * body as text, and picks the target type by reflecting over the listener's class hierarchy. The
 * Context passed to the constructor is not kept.
 */
package com.lanbero.gamesdk.common.network;

import android.content.Context;

import com.google.gson.Gson;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

/**
 * desc   : 把响应体解析成回调泛型声明的类型（String 原样返回，其余用 Gson 按完整泛型解析）
 */
public final class DefaultRequestHandler {

    private final Gson mGson = new Gson();

    public DefaultRequestHandler(Context context) {
    }

    /**
     * Runs on the network thread. An HTTP error status or a body that doesn't parse into the
     * listener's type throws; the caller hands the exception to onFail.
     */
    public Object requestSucceed(Response response, OnHttpListener<?> listener) throws Exception {
        // isSuccessful covers codes 200 to 299; a 404, for example, becomes an IOException whose
        // message starts with "HTTP 404".
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        // Reads the whole body into memory and consumes it; BaseRequest closes the response
        // afterward.
        String text = response.body().string();
        Type type = getGenericType(listener);
        if (type == String.class) {
            return text;
        }
        // Passing the full Type keeps nested generics, so HttpData<LoginData> parses data into a
        // LoginData rather than a map.
        return mGson.fromJson(text, type);
    }

    /**
     * The T of the first OnHttpListener&lt;T&gt; that the listener's class or one of its
     * superclasses declares; for an HttpCallback that names no type, the wrapped listener's.
     */
    private static Type getGenericType(Object listener) {
        // Walks up from the runtime class, so an anonymous subclass such as new
        // OnHttpListener<HttpData<X>>(){} is found through its generic interfaces.
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            List<Type> types = new ArrayList<>(Arrays.asList(c.getGenericInterfaces()));
            types.add(c.getGenericSuperclass());
            for (Type t : types) {
                if (t instanceof ParameterizedType
                        && OnHttpListener.class.isAssignableFrom((Class<?>) ((ParameterizedType) t).getRawType())) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    // A type variable, as in HttpCallback<T> itself, says nothing about the real
                    // type, so the search goes on.
                    if (!(arg instanceof TypeVariable)) {
                        return arg;
                    }
                }
            }
        }
        if (listener instanceof HttpCallback) {
            // Recursion unwraps nested HttpCallbacks until it finds a concrete type.
            return getGenericType(((HttpCallback<?>) listener).getListener());
        }
        // With Object.class, Gson produces maps, lists, strings, doubles and booleans.
        return Object.class;
    }
}
