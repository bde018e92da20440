/*
 * Log always passes a non-null message, because it applies String.valueOf first.
 */
package com.lanbero.gamesdk.common.logs;

/**
 * One log output; priority is an android.util.Log level.
 */
public interface LogAdapter {
    void log(int priority, String tag, String message);
}
