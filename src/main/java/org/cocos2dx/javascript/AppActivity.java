/*
 * Fills in AppSDK's config, starts the SDK with a handler that hands every action to
 * SDKBridge.callJS, then passes the activity's lifecycle, result, permission and key events on to
 * AppSDK. Lifecycle forwards run after the engine's super call, while key events go to AppSDK
 * first.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.ActionHandler;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.config.AppSDKConfig;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主界面：启动 SDK，并把生命周期转发给 SDK
 */
public class AppActivity extends Cocos2dxActivity {
    // TopOn 应用信息，发布时替换为游戏自己的
    public static final String TOPON_APP_ID = "TOPON_APP_ID";
    public static final String TOPON_APP_KEY = "TOPON_APP_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config fields are set before startSDK, so they are already in place when the SDK
        // starts.
        AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
        config.GameTp = "app";
        config.isEnableLog = true;
        config.isEnabledLogcat = true;
        config.isEnableOAID = true;
        config.TopOnAppID = TOPON_APP_ID;
        config.TopOnAppKey = TOPON_APP_KEY;
        //SDK 的所有回复都交给 JS
        AppSDK.getInstance().startSDK(this, new ActionHandler() {
            @Override
            public void onAction(Action action) {
                SDKBridge.callJS(action);
            }
        });
        // AppSDK.onCreate comes after startSDK and gets the same saved state the activity
        // received.
        AppSDK.getInstance().onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // this is passed so the SDK gets the activity that was just resumed.
        AppSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If AppSDK consumes the key, the engine never sees it, because || short-circuits.
        return AppSDK.getInstance().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
