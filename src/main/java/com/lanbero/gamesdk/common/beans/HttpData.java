/*
 * A generic envelope. DefaultRequestHandler resolves T from the listener's full generic type, so a
 * listener typed HttpData<LoginData> gets a LoginData body.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * The envelope of every server answer: meta carries the result code and message, data the body.
 */
public class HttpData<T> {

    private Meta meta;
    private T data;

    public Meta getMeta() {
        return meta;
    }

    public T getData() {
        return data;
    }

    /**
     * errCode 0 means success; any other value comes with the server's message.
     */
    public static class Meta {
        /**
         * Default 0 when the field is absent.
         */
        private int errCode;
        private String message;

        public int getErrCode() {
            return errCode;
        }

        public String getMessage() {
            return message;
        }
    }
}
