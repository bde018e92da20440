/*
 * Connects named actions to one HTLogReporter created with a 1000 ms send interval. registerAction
 * subscribes the shared instance to five action names. onAction handles three of them, turning
 * payload maps into HTLog objects or account settings and replying success or an error code with
 * the action's tag. onNativeAction takes ready HTLog objects and the game-init event. The
 * game-init path builds its own activation request and posts it at once, outside the reporter's
 * queue.
 */
package com.lanbero.htlog;

import android.os.Build;

import com.google.gson.internal.LinkedTreeMap;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.gson.GsonFactory;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.htlog.request.GameActiveApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LogActionResponse extends ActionResponse {

    private final String TAG = "LogActionResponse";
    private final HTLogReporter logReporter;

    public LogActionResponse() throws SingletonException {
        logReporter = new HTLogReporter(1000);
    }

    /**
     * Returns the shared instance from the ActionResponse lookup, or null when that lookup throws.
     */
    public static LogActionResponse getInstance() {
        try {
            return getInstance(LogActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every name is bound to the same instance, and each name is handled in only one of onAction
     * and onNativeAction; a name that reaches the other method falls into its default case and is
     * ignored.
     */
    @Override
    public void registerAction() {

        LogActionResponse logActionResponse = getInstance();
        ActionCenter.getInstance().addAction("htlog-report", logActionResponse);
        ActionCenter.getInstance().addAction("user_account_id", logActionResponse);
        ActionCenter.getInstance().addAction("report_log_post", logActionResponse);
        ActionCenter.getInstance().addAction("native-game-init", logActionResponse);
        ActionCenter.getInstance().addAction("native-htlog", logActionResponse);
    }


    @Override
    public void onAction(Action action) {
        switch (action.action) {
            case "report_log_post":
                handleReport(action);
                break;
            case "htlog-report":
                handleReports(action);
                break;
            case "user_account_id":
                handleUserAccountId(action);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            case "native-htlog":
                handleHtlog(action);
                break;
            case "native-game-init":
                gameActive();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a one-off activation POST with logType 1000, an empty idfa, and a null OAID turned
     * into an empty string; AndroidID passes through String.valueOf. The map goes to GameActiveApi
     * and also becomes the JSON body. Success is only logged, and a failure is dropped with no
     * retry.
     */
    private void gameActive() {
        if (logReporter == null) return;

        Map<String, Object> map = new HashMap<>();
        map.put("logType", 1000);
        map.put("idfa", "");
        map.put("sysInfo", "{\"system\":\"Android\"}");
        if (AppSDK.getInstance().getAppSDKConfig().OAID != null) {
            map.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        } else {
            map.put("oaid", "");
        }
        map.put("androidId", String.valueOf(AppSDK.getInstance().getAppSDKConfig().AndroidID));
        map.put("game_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        map.put("#os_version", Build.VERSION.RELEASE);
        map.put("#os", "android");
        map.put("#lib", "app");
        map.put("#device_model", Build.MODEL);

        String json = Utils.mapToJson(map);
        Log.d(TAG, "json = " + json);
        PostRequest request = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new GameActiveApi(map))
                .json(json);
        request.request(new HttpCallback<LinkedTreeMap<String, Object>>(new OnHttpListener<LinkedTreeMap<String, Object>>() {
            @Override
            public void onSucceed(LinkedTreeMap<String, Object> result) {
                Log.d(TAG, "Active Success");
            }

            @Override
            public void onFail(Exception e) {
            }
        }));
    }

    /**
     * Only an HTLog object stored under htlog is reported; a missing extra or a value of any other
     * type is dropped with no reply.
     */
    private void handleHtlog(Action action) {
        if (action == null) return;
        if (action.extra == null) return;
        Object value = action.extra.get("htlog");
        if (value instanceof HTLog) {
            HTLog log = (HTLog) value;
            if (logReporter != null) {
                logReporter.report(log);
            }
        }
    }

    /**
     * A null logs list gets error 10006. Success is replied once the list is handed over, even
     * when report(List) skips it because isEnableLog is off.
     */
    private void handleReports(Action action) {
        ArrayList<HTLog> logs =
                SafeMap.transformTo(action.extra, "logs", new ArrayList<HTLog>());
        if (logs == null) {
            replyActionError("htlog-report", action.getTag(), 10006, StrUtils.getString(10006));
            return;
        }

        if (logReporter != null) {
            // Logs parsed from the message are maps; they become HTLog objects through JSON.
            logReporter.report(Arrays.asList(GsonFactory.getSingletonGson().fromJson(Utils.objectToJson(logs), HTLog[].class)));
            replyActionSuccess("htlog-report", action.getTag());
        } else {
            replyActionError("htlog-report", action.getTag(), 10005, StrUtils.getString(10005));
        }
    }

    /**
     * With no extra the action gets no reply. eventType and eventName may stay null, property and
     * extra fall back to empty maps, and report later adds the default fields into extra.
     */
    private void handleReport(Action action) {
        HTLog log = new HTLog();
        Map<String, Object> extra = action.extra;
        if (extra == null) return;
        log.eventType = SafeMap.transformTo(extra, "eventType", null);
        log.eventName = SafeMap.transformTo(extra, "eventName", null);
        int logType = SafeMap.transformTo(extra, "logType", 0);
        // logType defaults to HTLogTypeTga when it is missing, zero or negative.
        log.logType = logType > 0 ? logType : HTLog.HTLogTypeTga;
        log.property = SafeMap.transformTo(extra, "property", new LinkedHashMap<>());
        log.extra = SafeMap.transformTo(extra, "extra", new HashMap<>());

        if (logReporter != null) {
            logReporter.report(log);
            replyActionSuccess("report_log_post", action.getTag());
        } else {
            replyActionError("report_log_post", action.getTag(), 10005, StrUtils.getString(10005));
        }
    }

    /**
     * The account id is read as a String, and a missing one sets null, which stops accountId and
     * isForce from being sent with later batches; isForce defaults to false. The values apply to
     * every batch built after this call, including logs already queued.
     */
    private void handleUserAccountId(Action action) {
        if (logReporter != null) {
            Map<String, Object> extra = action.extra;
            String userAccountId = SafeMap.transformTo(extra, "userAccountId", null, String.class);
            boolean isForceSet = SafeMap.transformTo(extra, "isForce", false);
            logReporter.setUserAccountId(userAccountId);
            logReporter.setForceAccountId(isForceSet);
            replyActionSuccess("user_account_id", action.getTag());
        } else {
            replyActionError("user_account_id", action.getTag(), 10004, StrUtils.getString(10004));
        }
    }

}
