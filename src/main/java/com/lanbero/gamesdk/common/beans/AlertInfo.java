/*
 * Has only getters, so its fields get values only through reflection-based deserialization. title
 * and msg are the texts of the alert.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * An anti-addiction alert. buttonTp 1 shows switch account and exit, 0 or 2 a single ok button;
 * from 1 marks an alert raised by a payment.
 */
public class AlertInfo {

    private int from;
    private int buttonTp;
    private String title;
    private String msg;

    public int getFrom() {
        return from;
    }

    public int getButtonTp() {
        return buttonTp;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }
}
