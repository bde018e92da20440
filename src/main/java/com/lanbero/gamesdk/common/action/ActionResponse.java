/*
 * Keeps one instance per module subclass in a static map that all subclasses share, guarded by
 * locking on that map. The constructor registers the object itself, so the reflective construction
 * in getInstance and the registration happen under the same lock. The reply helpers wrap a name,
 * tag, extra map and meta into an Action. They then hand it to ActionCenter, either toward the
 * caller or toward the other modules.
 */
package com.lanbero.gamesdk.common.action;

import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every module. Each module class has one instance, made by getInstance(Class); building
 * a second one throws SingletonException. Replies to the caller go through
 * ActionCenter.responseActionToCaller, replies to the other modules through
 * ActionCenter.dispatchActionToNatvieResponses. Replies built from a name carry meta (0 and the
 * success text, or the error's code and text), except replyActionToNative(String, int, Map),
 * which carries none.
 */
public abstract class ActionResponse {

    // 每个模块类对应的唯一实例
    private static final Map<Class<?>, ActionResponse> instances = new HashMap<>();

    /**
     * 同一个模块类第二次构造时抛出
     */
    public static class SingletonException extends Exception {
        public SingletonException(String message) {
            super(message);
        }
    }

    protected ActionResponse() throws SingletonException {
        // The lock is reentrant, so getInstance, which already holds it, can run this constructor.
        synchronized (instances) {
            // Keyed by the runtime class, so a subclass of a module counts as a separate module
            // from its parent.
            if (instances.containsKey(getClass())) {
                throw new SingletonException(getClass().getName() + " 已经创建");
            }
            // Runs before any subclass constructor body, so the map holds the object from this
            // point on.
            instances.put(getClass(), this);
        }
    }

    /**
     * Returns the instance of clazz, building it through its public no-arg constructor the first
     * time.
     */
    public static <T extends ActionResponse> T getInstance(Class<T> clazz) throws ReflectiveOperationException {
        synchronized (instances) {
            ActionResponse instance = instances.get(clazz);
            if (instance == null) {
                // 构造函数会把自己登记到 instances
                instance = clazz.getDeclaredConstructor().newInstance();
            }
            // Every map key is its instance's own class, so this cast matches.
            return clazz.cast(instance);
        }
    }

    /**
     * 将模块处理的 action 注册到 ActionCenter
     */
    public abstract void registerAction();

    /**
     * 处理来自 js 或原生 app 的 action
     */
    public abstract void onAction(Action action);

    /**
     * 处理其他模块发来的 native-* action
     */
    public abstract void onNativeAction(Action action);

    @SuppressWarnings("unchecked")
    private static Action createAction(String action, int tag, Map<String, ?> extra, Action.ActionMeta meta) {
        // The wildcard map is cast so callers may pass any Map<String, ?>. The cast is unchecked
        // and does nothing at runtime.
        Action act = new Action(action, tag, (Map<String, Object>) extra);
        act.meta = meta;
        return act;
    }

    //回复给调用方
    public void replyAction(Action action) {
        ActionCenter.getInstance().responseActionToCaller(action);
    }

    public void replyAction(String action, int tag, Map<String, ?> extra) {
        // This form always reports success; failures must go through replyActionError.
        replyAction(createAction(action, tag, extra, new Action.ActionMeta(0, StrUtils.getString(0))));
    }

    public void replyActionSuccess(String action, int tag) {
        // A null extra is passed on unchanged to the Action constructor.
        replyAction(action, tag, null);
    }

    public void replyActionSuccess(String action, int tag, Map<String, ?> extra) {
        replyAction(action, tag, extra);
    }

    public void replyActionError(String action, int tag, int errCode, String errMsg) {
        // Error replies never carry extra data.
        replyAction(createAction(action, tag, null, new Action.ActionMeta(errCode, errMsg)));
    }

    //发送给其他模块
    public void replyActionToNative(Action action) {
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    public void replyActionToNative(String action, int tag, Map<String, ?> extra) {
        // Unlike the other name-based helpers, this one leaves meta null, so receivers get no
        // result code.
        replyActionToNative(createAction(action, tag, extra, null));
    }

    public void replyActionNativeSuccess(String action, int tag, Map<String, ?> extra) {
        replyActionToNative(createAction(action, tag, extra, new Action.ActionMeta(0, StrUtils.getString(0))));
    }

    public void replyActionErrorToNative(String action, int tag, int errCode, String errMsg) {
        // Mirrors replyActionError, but the reply goes to the other modules instead of the caller.
        replyActionToNative(createAction(action, tag, null, new Action.ActionMeta(errCode, errMsg)));
    }
}
