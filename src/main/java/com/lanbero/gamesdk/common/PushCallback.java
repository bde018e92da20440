package com.lanbero.gamesdk.common;

/**
 * 推送回调，由 AppSDK.setPushCallback 保存
 */
public interface PushCallback {
}
