/*
 * Parses a response string into itself, being a JSONObject, and copies code, msg, response and
 * systemDate into fields; code is an int, so it stays 0 when absent.
 */
package com.valrobex.open.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerTimeResponse extends JSONObject
{
    private int code;
    private String msg;
    private JSONObject response;
    private String systemDate;

    /**
     * Only the response read is wrapped in a try, so a non-numeric code makes getInt throw
     * JSONException out of the constructor.
     */
    public ServerTimeResponse(String str) throws JSONException {
        super(str);
        if (has("code")) {
            setCode(getInt("code"));
        }
        if (has("msg")) {
            setMsg(getString("msg"));
        }
        if (has("response")) {
            try {
                setResponse(getJSONObject("response"));
            } catch (Exception e) {
                // "response" is not a JSON object; leave it unset
            }
        }
        if (has("systemDate")) {
            setSystemDate(getString("systemDate"));
        }
    }


    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResponse(JSONObject jsonObject) {
        this.response = jsonObject;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setSystemDate(String str) {
        this.systemDate = str;
    }

    /**
     * Returns a new empty JSONObject instead of null when response was absent or not an object.
     */
    public JSONObject getResponse() {
        return this.response == null ? new JSONObject() : this.response;
    }

}
