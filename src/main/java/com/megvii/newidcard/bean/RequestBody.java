package com.megvii.newidcard.bean;

/**
 * The envelope of every OCR request: the parameters and the user's access token.
 */
public class RequestBody {
    private Object params;
    private String token;

    public void setParams(Object params) {
        this.params = params;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
