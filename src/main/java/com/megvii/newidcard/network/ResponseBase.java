package com.megvii.newidcard.network;

/**
 * The envelope of every OCR reply: errorCode ("FACE0000" on success), value (the message) and data.
 */
public class ResponseBase<T> {
    private String errorCode;
    private String value;
    private T data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getValue() {
        return value;
    }

    public T getData() {
        return data;
    }
}
