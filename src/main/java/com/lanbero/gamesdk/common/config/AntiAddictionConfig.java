/*
 * A plain mutable holder, filled through its three setters rather than through a constructor.
 */
package com.lanbero.gamesdk.common.config;

/**
 * 防沉迷配置，用户登录后由服务端返回
 */
public class AntiAddictionConfig {
    private boolean realName;//是否已实名
    private int delay;//心跳间隔(秒)
    private long serverTimestamp;//服务器时间

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }
}
