/*
 * Collects HTLog entries into a queue and sends them in batches as one JSON POST. Both report
 * methods fill a missing id, a missing timestamp and the shared extra fields, then append to
 * logQueue under the instance lock. They then call startMonitor, which posts reportTask with a
 * checkInterval delay unless one is already pending. reportToServer drains the queue into a single
 * payload. After the request succeeds or fails, or when the queue was empty, restartMonitor sets
 * status back to Idle and schedules the task again, so once started the task keeps polling at that
 * interval.
 */
package com.lanbero.htlog;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.htlog.request.PostLogApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 日志上报操作类
 */
public class HTLogReporter {

    private static final String TAG = "HTLogReporter";
    /**
     * Idle means no task is scheduled; Running covers both the wait on the handler and the request
     * in flight, until restartMonitor resets it.
     */
    enum ReportStatus{
        Idle,
        Running
    }

    private volatile ReportStatus status;
    private HandlerThread reportThread;
    private Handler reportHandler;
    /**
     * Shared with the handler task; every read and write of it happens under synchronized(this).
     */
    private List<HTLog> logQueue;
    /**
     * Delay in milliseconds passed to postDelayed before each send attempt.
     */
    private int checkInterval;
    /**
     * Sent as accountId, with isForceSetAccountId as isForce, only while it is non-null; setting
     * it back to null drops both fields from later payloads.
     */
    private String userAccountId = null;
    private boolean isForceSetAccountId = false;

    HTLogReporter(int checkInterval) {
        status = ReportStatus.Idle;
        logQueue = new ArrayList<>();
        this.checkInterval = checkInterval;
        reportThread = new HandlerThread("htlog-reporter");
        reportThread.start();

        // The handler is bound to the main looper, so reportTask and reportToServer run on the
        // main thread.
        reportHandler = new Handler(Looper.getMainLooper());
    }

    public void setForceAccountId(boolean forceSetAccountId) {
        isForceSetAccountId = forceSetAccountId;
    }

    public void setUserAccountId(String userAccountId) {
        this.userAccountId = userAccountId;
    }

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending copy of the task before sending, so each scheduling leads to
            // one send.
            reportHandler.removeCallbacks(reportTask);

            reportToServer();
        }
    };

    /**
     * Does nothing, not even logging, when isEnableLog is off. Fields the caller already set are
     * kept, but addDefaultParams overwrites its own keys in extra. Example: with a 1000 ms
     * interval, logs reported at 0 ms and 300 ms both join the queue. The second call finds status
     * Running and schedules nothing, and both logs leave in the same request at about 1000 ms.
     */
    public void report(HTLog log) {
        if (AppSDK.getInstance().getAppSDKConfig().isEnableLog) {
            Log.d(TAG, "开始上报日志");
            if(TextUtils.isEmpty(log.logId)){
                log.logId = UUID.randomUUID().toString();
            }
            if(log.timestamp <= 0) {
                log.timestamp = System.currentTimeMillis();
            }
            if(log.extra == null){
                log.extra = new HashMap<>();
            }
            addDefaultParams(log);
            Log.d(TAG, "日志内容填充队列");
            synchronized (this) {
                Log.d(TAG, "日志加入队列");
                logQueue.add(log);

                startMonitor();
            }
        }
    }

    /**
     * Applies the same filling as the single-log version to each entry, then queues the whole list
     * in one locked step; the HTLog objects are changed in place.
     */
    public void report(List<HTLog> logs) {
        if (AppSDK.getInstance().getAppSDKConfig().isEnableLog) {
            for (HTLog log : logs) {
                if (TextUtils.isEmpty(log.logId)) {
                    log.logId = UUID.randomUUID().toString();
                }
                if (log.timestamp <= 0) {
                    log.timestamp = System.currentTimeMillis();
                }
                if (log.extra == null) {
                    log.extra = new HashMap<>();
                }
                addDefaultParams(log);
            }
            synchronized (this) {
                logQueue.addAll(logs);
                startMonitor();
            }
        }else{
            Log.d(TAG, "HTLog 提交日志开关状态:关闭");
        }
    }

    /**
     * Writes platform, device, channel and version fields into the log's extra map, replacing any
     * caller values under the same keys. #network_type is always the fixed string WIFI, a null
     * GameOriginChannel becomes unknow, and the version fields are sent as text through
     * String.valueOf.
     */
    private void addDefaultParams(HTLog log) {

        log.extra.put("#os", "android");
        log.extra.put("#os_version", Build.VERSION.RELEASE);
        log.extra.put("#screen_height", AppSDK.getInstance().getActContext().getResources().getDisplayMetrics().heightPixels);

        log.extra.put("#network_type", "WIFI");
        log.extra.put("#lib", "app");
        log.extra.put("#device_model", Build.MODEL);
        log.extra.put("game_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        if (AppSDK.getInstance().getAppSDKConfig().GameOriginChannel != null) {
            log.extra.put("game_origin_channel", AppSDK.getInstance().getAppSDKConfig().GameOriginChannel);
        } else {
            log.extra.put("game_origin_channel", "unknow");
        }

        log.extra.put("app_sdk_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().SdkVersion));
        log.extra.put("client_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().ClientVersion));
        log.extra.put("hsdk_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().HsdkVersion));
        log.extra.put("game_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().GameVersion));
        log.extra.put("oaid", String.valueOf(AppSDK.getInstance().getAppSDKConfig().OAID));
    }

    private void reportToServer() {
        List<HTLog> logList;
        // The queue is copied and cleared while locked, so logs reported during the request go
        // into the next batch instead of being lost or sent twice.
        synchronized (this) {
            if (logQueue.size() <= 0) {
                restartMonitor();
                return;
            }
            logList = new ArrayList<>(logQueue);
            logQueue.clear();
        }
        if (logList.size() <= 0) {
            restartMonitor();
            return;
        }
        // Envelope fields around the batch: platformId is empty when no CombSdkInfo is stored, and
        // logs carries the drained list.
        Map<String, Object> map = new HashMap<>();
        CombSdkInfo sdkInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_INFO,CombSdkInfo.class);
        if (sdkInfo != null) {
            map.put("platformId", String.valueOf(sdkInfo.getUniqueId()));
        }else{
            map.put("platformId","");
        }
        map.put("distinctId", String.valueOf(Utils.getDeviceID()));
        map.put("logSource", "app-sdk");
        map.put("clientInfo", Utils.getDeviceInfo());
        if (userAccountId != null) {
            map.put("accountId", userAccountId);
            map.put("isForce", isForceSetAccountId);
        }
        map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        map.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);
        map.put("logs", logList);
        map.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
        String json = Utils.mapToJson(map);
        Log.d(TAG, "json = " + json);
        PostRequest request = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new PostLogApi())
                .json(json);
        // Both outcomes only reschedule, and a failed batch is not put back in the queue. The next
        // task is posted only from this callback, so batches do not overlap.
        request.request(new HttpCallback<LinkedTreeMap<String, Object>>(new OnHttpListener<LinkedTreeMap<String, Object>>() {
            @Override
            public void onSucceed(LinkedTreeMap<String, Object> result) {
                restartMonitor();
            }
            @Override
            public void onFail(Exception e) {
                restartMonitor();
            }
        }));

    }

    /**
     * Removing the pending task before resetting status keeps at most one reportTask queued, since
     * startMonitor then posts a fresh one.
     */
    private void restartMonitor() {
        synchronized (this) {
            reportHandler.removeCallbacks(reportTask);
            status = ReportStatus.Idle;
            startMonitor();
        }
    }

    /**
     * Schedules one send after checkInterval; when status is already Running, a send is pending or
     * in flight and new logs wait for it. It locks on this, the same lock report holds, so the
     * nested calls from report and restartMonitor re-enter it.
     */
    private void startMonitor() {
        synchronized (this) {
            if (status == ReportStatus.Running) {
                Log.d(TAG, "日志上报状态 运行中");
                return;
            }
            status = ReportStatus.Running;
            reportHandler.postDelayed(reportTask, checkInterval);
        }
    }
}
