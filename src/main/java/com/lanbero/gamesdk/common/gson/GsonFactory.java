package com.lanbero.gamesdk.common.gson;

import com.google.a.f;

/**
 * Holds the one Gson object the SDK uses for its JSON.
 */
public class GsonFactory {

    private static volatile f singletonGson;

    public static f getSingletonGson() {
        if (singletonGson == null) {
            synchronized (GsonFactory.class) {
                if (singletonGson == null) {
                    singletonGson = new f();
                }
            }
        }
        return singletonGson;
    }
}
