/*
 * A read-only pair taken from a heartbeat answer; with no setters, both fields come only from
 * deserialization.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * Heartbeat answer. delay is the number of seconds to the next heartbeat; alertInfo is null unless
 * the player has to be stopped.
 */
public class HeartBeatData {

    private int delay;
    private AlertInfo alertInfo;

    public int getDelay() {
        return delay;
    }

    public AlertInfo getAlertInfo() {
        return alertInfo;
    }
}
