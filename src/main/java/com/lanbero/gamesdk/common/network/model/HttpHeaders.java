/*
 * An insertion-ordered wrapper over a LinkedHashMap. get returns null for a missing name. getNames
 * exposes the live key set, so removing a name from it removes that header.
 */
package com.lanbero.gamesdk.common.network.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * desc   : 请求头，保持加入的顺序
 */
public final class HttpHeaders {

    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public String get(String key) {
        return mHeaders.get(key);
    }

    public Set<String> getNames() {
        return mHeaders.keySet();
    }

    public boolean isEmpty() {
        return mHeaders.isEmpty();
    }
}
