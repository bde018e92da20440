/*
 * Sends one HTTP request through the client from EasyConfig and streams the response body into
 * mFile, hashing every chunk with MD5 and reporting whole-number percent progress. start() must
 * come after the builder calls, and mListener must be set, because every path calls it. Each
 * listener call is handed to BaseRequest.post with the lifecycle owner instead of being made on
 * OkHttp's callback thread. The order is onStart, then any onProgress calls, then either
 * onComplete or onError, with onEnd last either way.
 */
package com.lanbero.gamesdk.common.network.request;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * desc   : 下载请求：把响应体写入文件并回调进度，给出 md5 时校验下载的内容
 */
public final class DownloadRequest {

    private final LifecycleOwner mLifecycleOwner;
    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private String mMd5;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest md5(String md5) {
        mMd5 = md5;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        // onStart is posted before the call is built, so even a malformed URL gives onStart
        // followed by onError and onEnd.
        BaseRequest.post(mLifecycleOwner, () -> mListener.onStart(mFile), 0);
        final Call call;
        try {
            // Building can throw, for example Request.Builder.url on a malformed URL; catching
            // here turns that into listener callbacks instead of an exception out of start().
            call = EasyConfig.getInstance().getClient().newCall(new Request.Builder().url(mUrl).method(mMethod.toString(), null).build());
        } catch (Exception e) {
            fail(e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    save(response);
                    BaseRequest.post(mLifecycleOwner, () -> {
                        mListener.onComplete(mFile);
                        mListener.onEnd(mFile);
                    }, 0);
                } catch (Exception e) {
                    fail(e);
                } finally {
                    // Closing in finally releases the response whether save succeeded or threw.
                    response.close();
                }
            }
        });
    }

    private void save(Response response) throws Exception {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        // contentLength is -1 when the length is unknown, which switches progress to -1 below.
        long total = response.body().contentLength();
        MessageDigest digest = MessageDigest.getInstance("MD5");
        mFile.getParentFile().mkdirs();
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(mFile)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int last = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                digest.update(buffer, 0, read);
                done += read;
                // 进度变化时才回调
                final int progress = total > 0 ? (int) (done * 100 / total) : -1;
                if (progress != last) {
                    last = progress;
                    BaseRequest.post(mLifecycleOwner, () -> mListener.onProgress(mFile, progress), 0);
                }
            }
        }
        if (mMd5 != null && !mMd5.isEmpty()
                && !mMd5.equalsIgnoreCase(String.format("%032x", new BigInteger(1, digest.digest())))) {
            throw new IOException("md5 mismatch: " + mFile);
        }
    }

    private void fail(final Exception e) {
        // Error and onEnd go in one posted task, so onEnd always follows onError.
        BaseRequest.post(mLifecycleOwner, () -> {
            mListener.onError(mFile, e);
            mListener.onEnd(mFile);
        }, 0);
    }
}
