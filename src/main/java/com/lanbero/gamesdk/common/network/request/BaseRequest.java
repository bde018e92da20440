/*
 * A fluent base for request builders. Subclasses supply the method name and build the OkHttp
 * Request. This class resolves host and path, collects params from the API object's fields and
 * lets the global interceptor edit them. It then enqueues the call on EasyConfig's client and
 * retries failures. T is the concrete subclass, so chained setters keep its type. Every listener
 * call is posted to the main thread and dropped if the owner has been destroyed by then.
 */
package com.lanbero.gamesdk.common.network.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * desc   : 请求基类：确定地址和参数，经拦截器后发出，失败按配置重试，结果在主线程回调
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BaseRequest<T extends BaseRequest> {

    private final LifecycleOwner mLifecycleOwner;
    private IRequestServer mServer;
    private IRequestApi mRequestApi;
    private String mApi;
    protected BodyType mBodyType;

    public BaseRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public T server(IRequestServer server) {
        mServer = server;
        return (T) this;
    }

    public T server(final String host) {
        // Wraps the fixed host in a lambda IRequestServer.
        return server(() -> host);
    }

    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    // Clears any API object, so only the last api(...) call counts. api(IRequestApi) leaves mApi
    // as it was, but mApi is ignored while an API object is present.
    public T api(String api) {
        mApi = api;
        mRequestApi = null;
        return (T) this;
    }

    protected abstract String getRequestMethod();

    protected abstract Request createRequest(String host, String api, HttpParams params, HttpHeaders headers, BodyType bodyType);

    /**
     * The host is the API object's own when it is an IRequestServer, else the one given to
     * server(), else EasyConfig's; the API object's non-null String, number and boolean fields
     * are the params.
     */
    public void request(final OnHttpListener listener) {
        final EasyConfig config = EasyConfig.getInstance();
        final Call call;
        try {
            // An API object that also implements IRequestServer overrides even a host given
            // explicitly to server().
            IRequestServer server = mRequestApi instanceof IRequestServer ? (IRequestServer) mRequestApi
                    : mServer != null ? mServer : config.getServer();
            String host = server.getHost();
            String path = mRequestApi != null ? mRequestApi.getApi() : mApi;
            HttpParams params = new HttpParams();
            if (mRequestApi != null) {
                addFields(mRequestApi, params);
            }
            HttpHeaders headers = new HttpHeaders();
            IRequestInterceptor interceptor = config.getInterceptor();
            if (interceptor != null) {
                interceptor.intercept(host, path, params, headers);
            }
            // The URL is plain concatenation of host and path, so exactly one of them should carry
            // the joining slash, for example a host without a trailing slash and a path that
            // starts with one.
            call = config.getClient().newCall(createRequest(host + path, path, params, headers, mBodyType));
        } catch (Exception e) {
            post(mLifecycleOwner, () -> listener.onFail(e), 0);
            return;
        }
        call.enqueue(new Callback() {
            // The retry budget belongs to this request. Each retried call reuses the same Callback
            // object, so the count carries across attempts.
            private int mRetry = config.getRetryCount();

            @Override
            public void onFailure(Call c, IOException e) {
                if (mRetry-- > 0) {
                    // clone() makes a fresh Call with the same request, because a Call runs only
                    // once. The retry goes through post, so it is skipped if the owner is
                    // destroyed.
                    post(mLifecycleOwner, () -> c.clone().enqueue(this), config.getRetryTime());
                } else {
                    post(mLifecycleOwner, () -> listener.onFail(e), 0);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // Runs on OkHttp's thread, so parsing happens off the main thread; only the
                    // delivery of the result is posted.
                    Object result = config.getHandler().requestSucceed(response, listener);
                    post(mLifecycleOwner, () -> listener.onSucceed(result), 0);
                } catch (Exception e) {
                    post(mLifecycleOwner, () -> listener.onFail(e), 0);
                } finally {
                    // Closed in every case, after the handler has read the body.
                    response.close();
                }
            }
        });
    }

    private static void addFields(Object api, HttpParams params) throws IllegalAccessException {
        // Reads only fields declared by the API object's own class; inherited fields are not read.
        for (Field field : api.getClass().getDeclaredFields()) {
            Class<?> type = field.getType();
            // Primitives, String, Boolean and Number subclasses qualify. For example, an int field
            // page set to 2 adds page=2, while a null Integer or a List field is skipped.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                    || !(type.isPrimitive() || type == String.class || type == Boolean.class || Number.class.isAssignableFrom(type))) {
                continue;
            }
            // Needed so that private fields can be read.
            field.setAccessible(true);
            Object value = field.get(api);
            if (value != null) {
                params.put(field.getName(), value);
            }
        }
    }

    /**
     * Runs the task on the main thread after delay ms, unless the owner is destroyed by then.
     */
    static void post(final LifecycleOwner owner, final Runnable task, long delay) {
        // Each call makes its own Handler on the main looper. A delay of 0 still posts, so the
        // task runs on a later loop pass and never inline.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The state is checked when the task runs, not when it is posted, so a result or retry
            // queued before destruction is dropped.
            if (owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                task.run();
            }
        }, delay);
    }
}
