/*
 * Routing table for actions. Modules register under action names in actionBucket, and a module
 * that also implements ActivityCallback is added once to activityCallbackList so AppSDK can
 * forward Activity lifecycle calls to it. Dispatch looks up the handlers for an action's name and
 * calls each one in registration order, and responseActionToCaller returns results to the host
 * through AppSDK. actionToMessage turns an Action into a JavaScript call for the page. Both
 * collections are static, so every caller shares one registry.
 */
package com.lanbero.gamesdk.common.action;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.logs.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.map.ObjectMapper;

public class ActionCenter {
    private static final String TAG = "ActionCenter";
    private static final Object objectLock = new Object();
    private static ActionCenter actionCenter;

    private ActionCenter() {
    }

    public static ActionCenter getInstance() {
        if (actionCenter == null) {
            synchronized (objectLock) {
                if (actionCenter == null) {
                    actionCenter = new ActionCenter();
                }
            }
        }
        return actionCenter;
    }

    /**
     * Maps an action name to its handlers. ConcurrentHashMap covers only the map's own operations;
     * the ArrayList values are read and changed without locking.
     */
    private static final ConcurrentHashMap<String, ArrayList<ActionResponse>> actionBucket =
            new ConcurrentHashMap<String, ArrayList<ActionResponse>>();
    /**
     * Holds distinct ActivityCallback modules in the order they were first added. getAllCallbacks
     * returns this list itself.
     */
    private static final List<ActivityCallback> activityCallbackList = Collections.synchronizedList(new ArrayList<ActivityCallback>());

    /**
     * 将 Action 转为发送到 h5 的脚本
     */
    public String actionToMessage(Action action) {

        // Example: an Action for "login" becomes HSDK.onMessage('sdk', '{"action":"login",...}');
        // for the page to evaluate. On a serialization failure the method returns null, so callers
        // must check for it.
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String json = objectMapper.writeValueAsString(action);
            Log.d(TAG,"SDK send : "+json);
            // The JSON goes inside a single-quoted JS literal, so it is escaped first; otherwise a
            // quote or line break in any value would end the string early.
            return "HSDK.onMessage('sdk', '" + escapeJsString(json) + "');";
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Escapes only what can break a single-quoted JS literal: backslash, the single quote, CR, LF,
     * and U+2028/U+2029, which JavaScript treats as line terminators. Example: a'b\c becomes
     * a\'b\\c.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Doubling backslashes keeps JSON escapes intact: the JSON text \" becomes \\", which
            // the JS literal turns back into \" for the JSON parser.
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == 0x2028) {
                sb.append("\\u2028");
            } else if (c == 0x2029) {
                sb.append("\\u2029");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 添加 Action 事件处理插件
     * @return 0 成功，1 已存在，2 参数为空
     */
    public int addAction(String action, ActionResponse actionResponse) {
        // Returns 2 for null input, 1 if an equal handler is already listed under this name, and 0
        // otherwise. Each new registration is also offered to the callback list, which keeps a
        // handler only once however many actions it registers for.
        Log.i(TAG, "Action=" + action);
        if (actionResponse == null || action == null) {
            return 2;
        } else {
            if (isHaveAction(action)) {
                ArrayList<ActionResponse> actionResponses = actionBucket.get(action);
                if (actionResponses != null && actionResponses.size() > 0) {
                    for (ActionResponse item : actionResponses) {
                        if (item.equals(actionResponse)) {
                            return 1;
                        }
                    }
                    actionResponses.add(actionResponse);
                    //加入回调列表
                    addResponseCallback(actionResponse);
                } else {
                    // The key is present but its list is empty, for example after removeRespones
                    // took out the last handler, so a new list replaces it.
                    ArrayList<ActionResponse> list = new ArrayList<>();
                    list.add(actionResponse);
                    //加入回调列表
                    addResponseCallback(actionResponse);
                    actionBucket.put(action, list);
                }
            } else {
                ArrayList<ActionResponse> list = new ArrayList<>();
                list.add(actionResponse);
                actionBucket.put(action, list);
                //加入回调列表
                addResponseCallback(actionResponse);
            }
            return 0;
        }
    }

    /**
     * 添加事件回调列表插件
     * @return 0 已加入，1 已存在，2 不是 ActivityCallback
     */
    public int addResponseCallback(ActionResponse actionResponse) {
        // Returns 0 when the handler is added, 1 when it is already present, and 2 when it is not
        // an ActivityCallback.
        int ret = 0;
        if (actionResponse instanceof ActivityCallback) {
            int absent = isHaveResponseInCallback((ActivityCallback) actionResponse);
            // isHaveResponseInCallback returns 1 for absent, so 1 here means the handler should be
            // added.
            if (absent == 1) {
                activityCallbackList.add((ActivityCallback) actionResponse);
            } else {
                ret = 1;
            }
        } else {
            ret = 2;
        }
        return ret;
    }


    /**
     * Action 事件分发
     */
    public void dispatchActionToNatvieResponses(Action action) {
        // Does the same lookup as dispatchActionToResponses but calls onNativeAction. A name with
        // no entry logs an error and nothing runs.
        boolean handled = false;
        ArrayList<ActionResponse> actionResponses = actionBucket.get(action.action);
        if (actionResponses != null) {
            handled = true;
            for (ActionResponse actionResponse : actionResponses) {
                Log.d(TAG, "处理 Acton=" + action.action);
                actionResponse.onNativeAction(action);
            }
        }
        if (!handled) {
            Log.e(TAG, "没有插件可以处理 Acton=" + action.action);
        }
    }


    /**
     * Action 事件分发
     */
    public void dispatchActionToResponses(Action action) {
        boolean handled = false;
        // A null action name makes ConcurrentHashMap.get throw NullPointerException. A registered
        // name whose list is empty counts as handled even though no handler is called.
        ArrayList<ActionResponse> actionResponses = actionBucket.get(action.action);
        if (actionResponses != null) {
            handled = true;
            for (ActionResponse actionResponse : actionResponses) {
                Log.d(TAG, "处理 Acton=" + action.action);
                actionResponse.onAction(action);
            }
        }
        if (!handled) {
            Log.e(TAG, "没有插件可以处理 Acton=" + action.action);
        }
    }

    /**
     * Both this method and getAllActions return live views of actionBucket, so later registrations
     * show up in them.
     */
    public Collection<ArrayList<ActionResponse>> getAllActionResponses() {
        return actionBucket.values();
    }

    public Enumeration<String> getAllActions() {
        return actionBucket.keys();
    }

    /**
     * Returns the shared list itself rather than a copy.
     */
    public List<ActivityCallback> getAllCallbacks() {
        return activityCallbackList;
    }

    public boolean isHaveAction(String action) {
        return actionBucket.containsKey(action);
    }

    // 0 表示已在回调列表中，1 表示不在（或为空）
    public int isHaveResponseInCallback(ActivityCallback actionResponse) {
        // Returns 0 when the callback is in the list, and 1 when it is absent or null.
        int ret = 1;
        if (actionResponse != null && activityCallbackList.contains(actionResponse)) {
            ret = 0;
        }
        return ret;
    }

    /**
     * Removes the handler at most once from each action list that contains it and then drops it
     * from the callback list. Lists left empty stay under their key. Returns 1 for null, otherwise
     * 0, even if the handler was never registered.
     */
    public int removeRespones(ActionResponse actionResponse) {
        if (actionResponse == null) {
            return 1;
        }
        Collection<ArrayList<ActionResponse>> values = getAllActionResponses();
        for (ArrayList<ActionResponse> responses : values) {
            if (responses != null && responses.size() > 0) {
                for (ActionResponse response : responses) {
                    if (response != null && response.equals(actionResponse)) {
                        responses.remove(actionResponse);
                        //删除对应关联的事件回调列表中的事件回调
                        removeResponseCallback(actionResponse);
                        // break leaves the for-each right after responses.remove, so the modified list
                        // is not iterated further, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }
        }
        return 0;
    }

    public int removeResponseCallback(ActionResponse actionResponse) {
        // Returns 0 when removed, 1 when not in the list (as on a second call from
        // removeRespones), and 2 when the handler is not an ActivityCallback.
        int ret = 0;
        if (actionResponse instanceof ActivityCallback) {
            int absent = isHaveResponseInCallback((ActivityCallback) actionResponse);
            if (absent == 0) {
                activityCallbackList.remove(actionResponse);
            } else {
                ret = 1;
            }
        } else {
            ret = 2;
        }
        return ret;
    }

    /**
     * 回调接收消息处理
     */
    public void responseActionToCaller(Action action) {
        // Modules send results back through here, to AppSDK.onActionCallback and on to the host's
        // ActionHandler.
        AppSDK.getInstance().onActionCallback(action);
    }


}
