/*
 * Every method receives the target File, so one listener can tell several downloads apart.
 */
package com.lanbero.gamesdk.common.network.listener;

import java.io.File;

/**
 * desc   : 下载回调，在主线程调用：onStart，onProgress，然后 onComplete 或 onError，最后 onEnd
 */
public interface OnDownloadListener {

    void onStart(File file);

    /**
     * @param progress 百分比（0 - 100），只在服务器给出长度时回调
     */
    void onProgress(File file, int progress);

    void onComplete(File file);

    /**
     * onEnd still follows this method.
     */
    void onError(File file, Exception e);

    void onEnd(File file);
}
