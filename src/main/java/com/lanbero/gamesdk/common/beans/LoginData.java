/*
 * Three read-only parts of one login answer. combSdkInfo and envCombSdkInfo are the two account
 * views, stored under "sdk_info" and "sdk_last_info" respectively.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * The data of a login answer. envCombSdkInfo may be missing; UserLogin then builds one from
 * combSdkInfo.
 */
public class LoginData {

    private UserInfo combUser;
    private CombSdkInfo combSdkInfo;
    private EnvCombSdkInfo envCombSdkInfo;

    public UserInfo getCombUser() {
        return combUser;
    }

    public CombSdkInfo getCombSdkInfo() {
        return combSdkInfo;
    }

    public EnvCombSdkInfo getEnvCombSdkInfo() {
        return envCombSdkInfo;
    }
}
