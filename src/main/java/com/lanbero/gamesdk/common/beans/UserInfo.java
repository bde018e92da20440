/*
 * uniqueId has no getter, so only the timestamp can be read from outside.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * The logged-in user, stored under "userinfo". The timestamp is the login token that token login
 * sends back for checking.
 */
public class UserInfo {

    private String uniqueId;
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
