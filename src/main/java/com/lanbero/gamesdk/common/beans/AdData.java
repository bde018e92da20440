/*
 * Carries one ad placement record as a plain mutable bean, with a getter and setter per field and
 * no logic of its own. AdConfig receives a String-keyed map of these from the ad-data endpoint and
 * keeps it as its adDataMap. Each placement has separate id fields for several platforms, and the
 * request's adTp value comes from AppSDKConfig.AdType, whose default string equals the field name
 * appToponAdId.
 */
package com.lanbero.gamesdk.common.beans;

public class AdData {

    private String id;
    private String gameId;
    private String gameTp;
    private String adId;
    private String adName;
    private String adShowTp;
    private String app233AdId;
    private String miniGameWxAdId;
    private String appToponAdId;
    /**
     * These are boxed Long rather than long, so createdAt and updatedAt stay null when the source
     * data leaves them out; callers must check for null before unboxing.
     */
    private Long createdAt;
    private Long updatedAt;

    public String getId() {
        return id;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameTp() {
        return gameTp;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdShowTp() {
        return adShowTp;
    }

    public String getApp233AdId() {
        return app233AdId;
    }

    public String getMiniGameWxAdId() {
        return miniGameWxAdId;
    }

    public String getAppToponAdId() {
        return appToponAdId;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameTp(String gameTp) {
        this.gameTp = gameTp;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdShowTp(String adShowTp) {
        this.adShowTp = adShowTp;
    }

    public void setApp233AdId(String app233AdId) {
        this.app233AdId = app233AdId;
    }

    public void setMiniGameWxAdId(String miniGameWxAdId) {
        this.miniGameWxAdId = miniGameWxAdId;
    }

    public void setAppToponAdId(String appToponAdId) {
        this.appToponAdId = appToponAdId;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
