/*
 * Singleton that starts the SDK from a host Activity and relays messages between the game,
 * optional feature modules and the host. startSDK stores the Activity and the result handler, then
 * initOaidConfig reads device identifiers and calls initConfig. initConfig sets up networking and
 * logging, loads each module by reflection so it can register with ActionCenter, and finally
 * dispatches a "game-init" action. Messages from JS or native code get an origin tag and go
 * through ActionCenter, and results return to the host through onActionCallback. The host Activity
 * must forward its lifecycle calls here so they reach the modules that are also ActivityCallback.
 */
package com.lanbero.gamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.b.a.a.a_2;
import com.b.a.a.b;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.config.AdConfig;
import com.lanbero.gamesdk.common.config.AntiAddictionConfig;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.config.CodeConfig;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.config.PayConfig;
import com.lanbero.gamesdk.common.config.ShareConfig;
import com.lanbero.gamesdk.common.logs.AndroidLogAdapter;
import com.lanbero.gamesdk.common.logs.DiskLogAdapter;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.DefaultRequestHandler;
import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import okhttp3.OkHttpClient;

import org.codehaus.jackson.map.ObjectMapper;

public class AppSDK {
    private static final String TAG = "AppSDK";
    /**
     * Created lazily by getInstance, and objectLock serializes the first creation so only one
     * instance is built.
     */
    private static AppSDK instance;
    private static final Object objectLock = new Object();
    /**
     * The config objects are final and created with the SDK, so each getter always returns the
     * same non-null object. Startup writes AndroidID, OAID and isSupportOAID into config, and
     * configLogcat reads its logging flags.
     */
    private final AppSDKConfig config = new AppSDKConfig();
    private final LoginConfig loginConfig = new LoginConfig();
    private final PayConfig payConfig = new PayConfig();
    private final CodeConfig codeConfig = new CodeConfig();
    private final ShareConfig shareConfig = new ShareConfig();
    private final AdConfig adConfig = new AdConfig();
    private final AntiAddictionConfig antiAddictionConfig = new AntiAddictionConfig();
    /**
     * The current host Activity is set by startSDK and replaced in onResume when a different
     * Activity comes to the front. lifecycle is rebuilt for it at the same time.
     */
    private Activity actContext = null;
    private ActivityLifecycle lifecycle = null;
    /**
     * This field is static, so the handler from the latest startSDK call receives every action
     * routed through onActionCallback. Until startSDK runs it is null, and callbacks are dropped.
     */
    private static ActionHandler actionHandler = null;
    private PushCallback pushCallback = null;

    //构造函数
    private AppSDK() {
    }

    //注册插件
    private void actionCenterRegister() {
        //HSDK内部SDK注册
        instanceResponseByName("com.lanbero.gamesdk.common.sdk.SDKActionResponse");

        //HTLog模块
        instanceResponseByName("com.lanbero.htlog.LogActionResponse");

        //微信模块
        instanceResponseByName("com.lanbero.wechat.WechatActionResponse");

        //用户模块
        instanceResponseByName("com.lanbero.user.UserActionResponse");

        //QQ模块
        instanceResponseByName("com.lanbero.qq.QqActionResponse");

        //一键登录模块
        instanceResponseByName("com.lanbero.onekey.OnekeyActionResponse");

        //分享模块
        instanceResponseByName("com.lanbero.share.ShareActionResponse");

        //语音模块
        instanceResponseByName("com.lanbero.voice.VoiceActionResponse");

        //实名模块
        instanceResponseByName("com.lanbero.realname.RealNameActionResponse");

        //推送模块
        instanceResponseByName("com.lanbero.push.PushActionResponse");

        //支付模块
        instanceResponseByName("com.lanbero.pay.PayActionResponse");

        //支付宝模块
        instanceResponseByName("com.lanbero.alipay.AliPayActionResponse");

        //umeng模块
        instanceResponseByName("com.lanbero.umeng.UmengActionResponse");

        //同盾模块
        instanceResponseByName("com.lanbero.tongdun.TongDunActionResponse");

    }

    //配置日志模块
    private void configLogcat(Activity activity) {
        // File logging depends on both flags, so it is added only when console logging is also
        // enabled.
        if (config.isEnabledLogcat) {
            Log.addLogAdapter(new AndroidLogAdapter());
            if (config.isEnableWriteLogToFile) {
                Log.addLogAdapter(new DiskLogAdapter(activity));
            }
        }
    }

    /**
     * The unsynchronized test skips locking once the instance exists. The second test inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static AppSDK getInstance() {
        if (instance == null) {
            synchronized (objectLock) {
                if (instance == null) {
                    instance = new AppSDK();
                }
            }
        }
        return instance;
    }

    //配置初始化
    private void handleInit() {
        // This runs last in initConfig, so every module that actionCenterRegister loaded has
        // already registered and can receive "game-init".
        sendActionFromNative(new Action("game-init", Action.TAG_INTERNAL, null));
    }

    /**
     * Order matters here. Networking and log adapters are ready before any module code runs in
     * registerAction, and handleInit comes last so the init action finds its handlers.
     */
    private void initConfig(Activity context) {
        //初始化网络组件
        initNetworkConfig(context);
        //初始化日志模块
        configLogcat(context);
        //注册模块插件
        actionCenterRegister();
        handleInit();
    }

    //网络请求组件
    private void initNetworkConfig(Activity context) {
        // Builds one global request setup from a default OkHttpClient, the platform server from
        // RequestServerManager and a handler built with the startup Activity. It passes a retry
        // count of 0 and a retry time of 200 ms.
        EasyConfig.with(new OkHttpClient.Builder()
                .build())
                // 设置请求框架全局的请求服务器
                .setServer(RequestServerManager.getInstance().getPlatformServer())
                //设置默认的请求框架处理者
                .setHandler(new DefaultRequestHandler(context))
                // 设置请求拦截器
                .setInterceptor(new IRequestInterceptor() {
                    // The interceptor leaves url, path, params and headers unchanged.
                    @Override
                    public void intercept(String url, String path, HttpParams params, HttpHeaders headers) {
                    }
                })
                // 设置请求失败重试次数
                .setRetryCount(0)
                // 设置请求失败重试时间
                .setRetryTime(200L)
                .into();
    }

    /**
     * AndroidID is always read first. Every branch then ends in initConfig(actContext): directly
     * when OAID is disabled or a() returns false, otherwise from the completion or error callback.
     * As a result, the rest of startup runs only after the OAID outcome is known.
     */
    private void initOaidConfig() {
        config.AndroidID = Utils.getAndroidID();
        Log.d(TAG, "AndroidID=" + config.AndroidID);
        //判断是否开启OAID
        if (config.isEnableOAID) {
            Log.d(TAG, "isEnableOaid=True");
            //检测是否支持OAID
            a_2 oaidHelper = Utils.withOAID();
            // When a() returns true, the return below skips the direct initConfig and leaves
            // startup to the callbacks. Both callbacks call initConfig, so a failed lookup still
            // starts the SDK, with isSupportOAID reset to false and OAID left unset.
            if (oaidHelper.a()) {
                config.isSupportOAID = true;
                oaidHelper.a(new b() {
                    @Override
                    public void onOAIDGetComplete(@NonNull String ids) {
                        config.OAID = ids;
                        Log.d(TAG, "设备OAID=" + ids);
                        // actContext is read when the callback fires, so if onResume has already
                        // switched Activities, init uses the newer one.
                        initConfig(actContext);
                    }

                    @Override
                    public void onOAIDGetError(@NonNull Exception error) {
                        config.isSupportOAID = false;
                        Log.d(TAG, "设备不支持OAID");
                        initConfig(actContext);

                    }

                });
                return;
            }
            // When a() returns false, the device is recorded as unsupported and control falls
            // through to the direct initConfig below.
            config.isSupportOAID = false;

        } else {
            Log.d(TAG, "isEnableOaid=False");
        }
        initConfig(actContext);


    }

    //根据类名字符串注册action
    private ActionResponse instanceResponseByName(String className) {
        // A module loads only if its class exists. Class.forName throws for a missing class, and
        // the Throwable catch turns that into a debug log. The same happens for a missing static
        // getInstance or an error from registerAction, so absent modules are skipped without
        // stopping startup.
        try {
            Class clazz = Class.forName(className);
            Method getInstance = clazz.getMethod("getInstance");
            // invoke ignores its receiver argument for a static method. If getInstance returns
            // something other than an ActionResponse, the cast fails and ends in the catch.
            ActionResponse actionResponse = (ActionResponse) getInstance.invoke(clazz);
            if (actionResponse != null) {
                actionResponse.registerAction();
                Log.d(TAG, "插件:" + className + "已加载");
                return actionResponse;
            }
        } catch (Throwable e) {
            Log.d(TAG, "error=" + e.getMessage());
        }
        // null means the class was missing, failed to load or register, or its getInstance
        // returned null. actionCenterRegister discards the result either way.
        return null;
    }

    public String actionToMessage(Action action) {
        return ActionCenter.getInstance().actionToMessage(action);
    }

    public Activity getActContext() {
        return actContext;
    }

    public ActivityLifecycle getActivityLifecycle() {
        return lifecycle;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public AntiAddictionConfig getAntiAddictionConfig() {
        return antiAddictionConfig;
    }

    public AppSDKConfig getAppSDKConfig() {
        return config;
    }

    public String getBuildTime() {
        return config.BuildTime;
    }

    public CodeConfig getCodeConfig() {
        return codeConfig;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public PayConfig getPayConfig() {
        return payConfig;
    }

    public PushCallback getPushCallback() {
        return pushCallback;
    }

    public String getSDKVersion() {
        return config.SdkVersion;
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    /**
     * This is the last hop for results: ActionCenter.responseActionToCaller forwards here, and the
     * action goes to the handler given to startSDK. If no handler has been set, the action is
     * silently dropped.
     */
    public void onActionCallback(Action action) {
        if (actionHandler != null) {
            actionHandler.onAction(action);
        }
    }

    //Activity 生命周期回调，由外部转发给所有 ActivityCallback
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list holds each module that implements ActivityCallback, in the order it first
        // registered an action. Every non-null entry gets the call.
        List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        if (activityCallbackList != null && activityCallbackList.size() > 0) {
            for (ActivityCallback activityCallback : activityCallbackList) {
                if (activityCallback != null) {
                    activityCallback.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        if (activityCallbackList != null && activityCallbackList.size() > 0) {
            for (ActivityCallback activityCallback : activityCallbackList) {
                if (activityCallback != null) {
                    activityCallback.onCreate(savedInstanceState);
                }
            }
        }
    }

    public void onDestroy() {
        List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        if (activityCallbackList != null && activityCallbackList.size() > 0) {
            for (ActivityCallback activityCallback : activityCallbackList) {
                if (activityCallback != null) {
                    activityCallback.onDestroy();
                }
            }
        }
    }

    /**
     * Unlike the other forwards, only the first non-null callback is asked. Its answer is returned
     * and later callbacks never see the key. With no callbacks, false reports the key as not
     * handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        if (activityCallbackList != null && activityCallbackList.size() > 0) {
            for (ActivityCallback activityCallback : activityCallbackList) {
                if (activityCallback != null) {
                    return activityCallback.onKeyDown(keyCode, event);
                }
            }
        }
        return false;
    }

    public void onPause(Activity host) {
        List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        if (activityCallbackList != null && activityCallbackList.size() > 0) {
            for (ActivityCallback activityCallback : activityCallbackList) {
                if (activityCallback != null) {
                    activityCallback.onPause(host);
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        if (activityCallbackList != null && activityCallbackList.size() > 0) {
            for (ActivityCallback activityCallback : activityCallbackList) {
                if (activityCallback != null) {
                    activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    //Activity 切换时更新上下文与生命周期对象
    public void onResume(Activity host) {
        // startSDK must have run first, because actContext is dereferenced here. When the host
        // switches to a different Activity, the context and a new ActivityLifecycle follow it
        // before the callbacks run.
        if (!actContext.equals(host)) {
            actContext = host;
            lifecycle = new ActivityLifecycle(actContext);
        }

        List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        if (activityCallbackList != null && activityCallbackList.size() > 0) {
            for (ActivityCallback activityCallback : activityCallbackList) {
                if (activityCallback != null) {
                    activityCallback.onResume(host);
                }
            }
        }
    }

    /**
     * An Action built in code is treated as coming from JS: its tag is overwritten with TAG_JS
     * before dispatch, and null is ignored.
     */
    public void receiveMsgFromHSDK(Action action) {
        if (action != null) {
            action.setTag(Action.TAG_JS);
            ActionCenter.getInstance().dispatchActionToResponses(action);
        }
    }

    //来自于js的消息
    public void receiveMsgFromHSDK(String action) {
        Log.d("TAG", "receiveMsgFromHSDK调用 =" + action);
        // Jackson parses the JSON string into an Action. Malformed JSON, or a field Action does
        // not have, raises an IOException; the catch prints the trace and drops the message.
        // Example: {"action":"login","tag":1} becomes an Action named "login", and its tag is then
        // forced to TAG_JS.
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            Action parsedAction = objectMapper.readValue(action, Action.class);
            if (parsedAction != null) {
                parsedAction.setTag(Action.TAG_JS);
                ActionCenter.getInstance().dispatchActionToResponses(parsedAction);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //来自于原生的消息
    public void sendActionFromNative(Action action) {
        // Any tag the caller set is overwritten with TAG_NATIVE before the action goes to the
        // handlers registered for its name, and null is ignored.
        if (action != null) {
            action.setTag(Action.TAG_NATIVE);
            ActionCenter.getInstance().dispatchActionToResponses(action);
        }
    }

    public void setPushCallback(PushCallback callback) {
        pushCallback = callback;

    }

    //启动SDK

    /**
     * @param activity      上下文
     * @param actionHandler 回调 Handler
     */
    public void startSDK(Activity activity, ActionHandler actionHandler) {
        // This is the entry point and must run before onResume or anything else that uses
        // actContext. The handler is stored statically and the Activity becomes the first context.
        // initOaidConfig then drives the rest of startup, which may finish only when an OAID
        // callback fires.
        AppSDK.actionHandler = actionHandler;
        actContext = activity;
        lifecycle = new ActivityLifecycle(actContext);
        initOaidConfig();
    }


}
