/*
 * A single-method interface, so a lambda can serve as the handler.
 */
package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

/**
 * 接收 SDK 回复给调用方的 Action，由 AppSDK.startSDK 传入
 */
public interface ActionHandler {
    void onAction(Action action);
}
