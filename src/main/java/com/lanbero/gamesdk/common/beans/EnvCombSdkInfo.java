/*
 * Has the same fields as CombSdkInfo, plus setters for the login type, new-user flag, unique id
 * and original channel, so every field of this type can be written.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * The account info of the current environment, stored under "sdk_last_info". It takes precedence
 * over "sdk_info" where both are stored.
 */
public class EnvCombSdkInfo extends CombSdkInfo {

    public void setLoginTp(String loginTp) {
        this.loginTp = loginTp;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setOriginalChannel(String originalChannel) {
        this.originalChannel = originalChannel;
    }
}
