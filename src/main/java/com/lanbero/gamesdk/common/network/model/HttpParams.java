/*
 * An insertion-ordered map from parameter names to values. Putting an existing name replaces its
 * value but keeps its first position. Values are untyped Objects; BaseRequest adds only strings,
 * numbers, booleans and other primitives.
 */
package com.lanbero.gamesdk.common.network.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * desc   : 请求参数，保持加入的顺序
 */
public final class HttpParams {

    private final Map<String, Object> mParams = new LinkedHashMap<>();

    public void put(String key, Object value) {
        mParams.put(key, value);
    }

    public Object get(String key) {
        return mParams.get(key);
    }

    public Set<String> getNames() {
        return mParams.keySet();
    }

    public boolean isEmpty() {
        return mParams.isEmpty();
    }
}
