/*
 * Moves Actions both ways between the Cocos JS engine and native code. postMessage parses incoming
 * JSON with Jackson, stamps it as a JS action and routes it by name on the UI thread of AppSDK's
 * activity. callJS asks AppSDK to turn an Action into a script and evaluates that script in the
 * engine. hideLoading does not talk to JS directly: it enters the same AppSDK pipeline as a
 * natively tagged action.
 */
package com.lanbero.gamesdk;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.logs.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;

/**
 * JS 与原生之间的桥：游戏 JS 通过 postMessage 发来 JSON 格式的 Action，
 * 广告行为交给 AdvBridge，其他交给 SDK；回复通过引擎以 HSDK.onMessage(...) 回到 JS
 */
public class SDKBridge {
    private static final String TAG = "SDKBridge";

    //发送给 js
    public static void callJS(Action action) {
        // When actionToMessage returns null, the engine is not called at all.
        String script = AppSDK.getInstance().actionToMessage(action);
        if (script != null) {
            Cocos2dxJavascriptJavaBridge.evalString(script);
        }
    }

    public static void hideLoading() {
        AppSDK.getInstance().sendActionFromNative(new Action("hide_loading", Action.TAG_NATIVE));
    }

    //来自于js的消息，在主线程处理
    public static void postMessage(final String message) {
        Log.d(TAG, "postMessage=" + message);
        final Action act;
        try {
            // JSON that doesn't map onto Action is logged and dropped, so JS gets no reply.
            act = new ObjectMapper().readValue(message, Action.class);
        } catch (IOException e) {
            Log.e(TAG, "error=" + e.getMessage());
            return;
        }
        // Overwrites any tag the JSON carried, so later code always treats the action as coming
        // from JS.
        act.setTag(Action.TAG_JS);
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A switch on a null action name would throw here, on the UI thread.
                switch (act.action) {
                    case "adv-init":
                        AdvBridge.initAdvTopon();
                        break;
                    case "adv-preload":
                        AdvBridge.preloadAd(act);
                        break;
                    case "adv-show":
                        AdvBridge.showAd(act);
                        break;
                    case "adv-hide-banner":
                        AdvBridge.hideBannerAd(act);
                        break;
                    case "adv-clean-cache":
                        AdvBridge.cleanCacheAdv();
                        break;
                    default:
                        // Every name not listed above, including any unknown one, goes to the SDK.
                        AppSDK.getInstance().receiveMsgFromHSDK(act);
                }
            }
        });
    }
}
