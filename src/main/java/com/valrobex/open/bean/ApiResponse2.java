/*
 * Parses a response string into itself, being a JSONObject, and copies the code, msg, response and
 * serialSeq keys into fields; an absent key leaves its field null.
 */
package com.valrobex.open.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse2 extends JSONObject {
    private String code;
    private String msg;
    private JSONObject response;
    private String serialSeq;

    public ApiResponse2(String str) throws JSONException {
        super(str);
        if (has("code")) {
            setCode(getString("code"));
        }
        if (has("msg")) {
            setMsg(getString("msg"));
        }
        if (has("response")) {
            // Catching here keeps a malformed response value from aborting the whole constructor,
            // so code, msg and serialSeq are still set.
            try {
                setResponse(getJSONObject("response"));
            } catch (Exception e) {
                // "response" is not a JSON object; leave it unset
            }
        }
        if (has("serialSeq")) {
            setSerialSeq(getString("serialSeq"));
        }
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String str) {
        this.code = str;
    }

    public void setResponse(JSONObject jsonObject) {
        this.response = jsonObject;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String str) {
        this.msg = str;
    }

    public JSONObject getResponse() {
        // Never null: when response was absent or not an object, a fresh empty JSONObject is
        // returned on each call, so writes made to it are lost.
        return this.response == null ? new JSONObject() : this.response;
    }

    public void setSerialSeq(String str) {
        this.serialSeq = str;
    }
}
