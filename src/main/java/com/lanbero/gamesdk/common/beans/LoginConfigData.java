/*
 * Wraps the list under a data field; if that field is absent, getData returns null.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.List;

/**
 * Login config answer: data lists the login type names in the order the login dialog offers them.
 */
public class LoginConfigData {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
