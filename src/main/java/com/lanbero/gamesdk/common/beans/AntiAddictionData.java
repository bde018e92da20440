/*
 * Holds the server's anti-addiction reply: the server time, a delay value and whether the user is
 * real-name verified. The static factory builds it from a parsed JSON map.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class AntiAddictionData {
    private long serverTimestamp;
    private int delay;
    private boolean realName;


    /**
     * Reads each key through SafeMap with a non-null default of the field's boxed type, then
     * unboxes the result straight into the primitive field.
     */
    public static AntiAddictionData transformToAntiAddictionData(Map<String, Object> jsonObject) {
        AntiAddictionData data = new AntiAddictionData();
        // The default is a Long, so a millisecond timestamp too large for an int is read whole.
        data.serverTimestamp = SafeMap.transformTo(jsonObject, "serverTimestamp", 0L).longValue();
        data.delay = SafeMap.transformTo(jsonObject, "delay", 0).intValue();
        data.realName = SafeMap.transformTo(jsonObject, "realName", false).booleanValue();
        return data;
    }

    public int getDelay() {
        return delay;
    }


    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }
}
