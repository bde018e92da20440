/*
 * Lazy, double-checked creation. The volatile field lets the first null check skip the lock once
 * the instance exists.
 */
package com.lanbero.gamesdk.common.gson;

import com.google.gson.Gson;

/**
 * Holds the one Gson object the SDK uses for its JSON.
 */
public class GsonFactory {

    private static volatile Gson singletonGson;

    public static Gson getSingletonGson() {
        if (singletonGson == null) {
            synchronized (GsonFactory.class) {
                // The second check stops two threads that both saw null from creating two
                // instances.
                if (singletonGson == null) {
                    singletonGson = new Gson();
                }
            }
        }
        return singletonGson;
    }
}
