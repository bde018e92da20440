/*
 * Holds a real-name check result, made of a birthday string and a verified flag, parsed from a
 * JSON map by the static factory.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class CheckRealNameData {

    private String birthday;
    private boolean isRealName;


    public static CheckRealNameData transformToCheckRealNameData(Map<String, Object> jsonObject) {
        CheckRealNameData data = new CheckRealNameData();
        // Birthday is given a null default, so callers of getBirthday must handle null; the flag
        // below defaults to false and is unboxed at once.
        data.birthday = SafeMap.transformTo(jsonObject, "birthday", null);
        data.isRealName = SafeMap.transformTo(jsonObject, "isRealName", false).booleanValue();
        return data;
    }

    public String getBirthday() {
        return birthday;
    }

    public boolean isRealName() {
        return isRealName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setRealName(boolean realName) {
        isRealName = realName;
    }
}
