/*
 * Plain mutable holder for a code-book record tied to a game, a system, a version and a device
 * identifier. It has only getters and setters and does no parsing or checking of its own.
 */
package com.lanbero.gamesdk.common.beans;

public class CodeBookData {

    private String id;
    private String gameId;
    private String gameTp;
    private String system;
    private String version;
    private String deviceUniqueId;
    private String codeBook;
    /**
     * The four int settings are 0 until they are set. Nothing here keeps codeBookLen in step with
     * the length of codeBook, so whoever fills this object must set the two together.
     */
    private int codeBookLen;
    private int swapTimes;
    private int keySkip;
    private int keyOffset;


    public String getId() {
        return id;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameTp() {
        return gameTp;
    }

    public String getSystem() {
        return system;
    }

    public String getVersion() {
        return version;
    }

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public String getCodeBook() {
        return codeBook;
    }

    public int getCodeBookLen() {
        return codeBookLen;
    }

    public int getSwapTimes() {
        return swapTimes;
    }

    public int getKeySkip() {
        return keySkip;
    }

    public int getKeyOffset() {
        return keyOffset;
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

    public void setSystem(String system) {
        this.system = system;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    public void setCodeBook(String codeBook) {
        this.codeBook = codeBook;
    }

    public void setCodeBookLen(int codeBookLen) {
        this.codeBookLen = codeBookLen;
    }

    public void setSwapTimes(int swapTimes) {
        this.swapTimes = swapTimes;
    }

    public void setKeySkip(int keySkip) {
        this.keySkip = keySkip;
    }

    public void setKeyOffset(int keyOffset) {
        this.keyOffset = keyOffset;
    }
}
