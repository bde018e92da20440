/*
 * Hooks that mirror the host Activity's lifecycle, key and result methods, so a module can react
 * without subclassing that activity. onPause and onResume receive the activity itself; the other
 * hooks carry only the event's arguments.
 */
package com.lanbero.gamesdk.common.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Host-activity events that AppSDK forwards to every module registered in ActionCenter that
 * implements this.
 */
public interface ActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onPause(Activity act);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onResume(Activity act);
}
