/*
 * Message object passed between JS, native code and modules. The action name routes it, tag
 * records its origin, extra carries arbitrary parameters, meta holds an error code and message,
 * and timestamp marks when it was created. Public fields and a no-argument constructor let Jackson
 * read and write it in AppSDK and ActionCenter.
 */
package com.lanbero.gamesdk.common.action;

import java.util.Map;

public class Action implements Cloneable
{
    public static final int TAG_INTERNAL = 0; // 原生SDK内部执行
    public static final int TAG_NATIVE = 1;  // 原生app发起
    public static final int TAG_JS = 2; // h5 js发起,行为需要透传给js
    public ActionMeta meta;
    public String  action;
    public Map<String,Object> extra;
    public  int  tag;
    /**
     * Stays 0 when built with the no-argument constructor, as Jackson does, unless the JSON
     * supplies a value. The other constructors set it to the current time in milliseconds.
     */
    public long timestamp =0;

    public Action() {
    }

    public Action(String action,int tag) {
        this.timestamp = System.currentTimeMillis();
        this.action = action;
        this.tag = tag;
    }

    public Action(String action, int tag, Map<String,Object> extra) {
        this.action = action;
        this.extra = extra;
        this.tag = tag;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * 获取 action 行为标记（TAG_INTERNAL/TAG_NATIVE/TAG_JS）
     * @return int
     */
    public int getTag() {
        return this.tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 设置 action 来源（TAG_INTERNAL/TAG_NATIVE/TAG_JS）
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    public static class ActionMeta
    {
        public ActionMeta(){}

        public ActionMeta(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }

        public int errCode;
        public String errMsg;
    }
}
