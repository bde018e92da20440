/*
 * Passes priority, tag and message straight to android.util.Log.println, so the priority must be
 * an android.util.Log level.
 */
package com.lanbero.gamesdk.common.logs;

/**
 * 输出到 logcat
 */
public class AndroidLogAdapter implements LogAdapter {
    @Override
    public void log(int priority, String tag, String message) {
        android.util.Log.println(priority, tag, message);
    }
}
