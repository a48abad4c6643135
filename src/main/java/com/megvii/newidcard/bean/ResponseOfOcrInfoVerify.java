package com.megvii.newidcard.bean;

/**
 * The server's answer when the portrait of the card has been compared with the name and number.
 */
public class ResponseOfOcrInfoVerify {
    private String rawImageUrl;

    public String getRawImageUrl() {
        return rawImageUrl;
    }
}
