/*
 * Account fields with getters. Only the real-name flag and the birthday have setters here, so
 * those two are the parts code can change on this type. EnvCombSdkInfo adds setters for the rest.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * The account as the SDK sees it, stored under "sdk_info". birthday is yyyyMMdd and is null until
 * the user is real-named.
 */
public class CombSdkInfo {

    /**
     * The fields are protected so that the subclass EnvCombSdkInfo can write them.
     */
    protected String uniqueId;
    protected boolean isRealName;
    protected String birthday;
    protected boolean isNewUser;
    protected String originalChannel;
    protected String loginTp;

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isRealName() {
        return isRealName;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * The getter is named getIsNewUser, not isNewUser, unlike isRealName.
     */
    public boolean getIsNewUser() {
        return isNewUser;
    }

    public String getOriginalChannel() {
        return originalChannel;
    }

    public String getLoginTp() {
        return loginTp;
    }

    public void setRealName(boolean realName) {
        isRealName = realName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
