/*
 * A static fan-out: d, i and e attach a priority and pass the line to every adapter added so far,
 * in the order the adapters were added.
 */
package com.lanbero.gamesdk.common.logs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK log: each line goes to every added adapter; with none added nothing is written.
 */
public class Log {

    private static final String TAG = "HSDK";

    /**
     * A copy-on-write list, so adapters can be added while another thread is logging; each log
     * call iterates over a snapshot.
     */
    private static final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();

    public static void addLogAdapter(LogAdapter adapter) {
        adapters.add(adapter);
    }

    public static void d(Object object) {
        // Uses the HSDK tag. String.valueOf turns a null object into "null".
        d(TAG, String.valueOf(object));
    }

    public static void d(String tag, String message) {
        log(android.util.Log.DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        log(android.util.Log.INFO, tag, message);
    }

    public static void e(String tag, String message) {
        log(android.util.Log.ERROR, tag, message);
    }

    private static void log(int priority, String tag, String message) {
        // 消息可能为 null（如 e.getMessage()）
        String msg = String.valueOf(message);
        for (LogAdapter adapter : adapters) {
            adapter.log(priority, tag, msg);
        }
    }
}
