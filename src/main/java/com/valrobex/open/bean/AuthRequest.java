/*
 * Holds the fields of an authorization request and serialises them to a JSON string. The
 * constructor sets five of them; icon, appName and level come only from setters, and sig and
 * timestamp can be replaced. toJsonString rebuilds the JSON from the current fields on each call,
 * so earlier setter calls show up in the next string.
 */
package com.valrobex.open.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName AuthRequest
 * @Description 授权请求信息
 */
public class AuthRequest {


    private String appId;
    private String appName;
    private String icon;

    private JSONArray level;
    private String packageName;
    private String sig;
    private String style;
    private String timestamp;

    public AuthRequest(String appId, String packageName, String sig, String style, String timestamp) {
        this.appId = appId;
        this.packageName = packageName;
        this.sig = sig;
        this.style = style;
        this.timestamp = timestamp;
    }

    /**
     * Writes each non-null field under a lowercase key (appName as "appname", packageName as
     * "packagename") and omits null fields rather than writing JSON null.
     */
    private JSONObject buildJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (this.appId != null) {
                jsonObject.put("appid", this.appId);
            }
            if (this.packageName != null) {
                jsonObject.put("packagename", this.packageName);
            }
            if (this.sig != null) {
                jsonObject.put("sig", this.sig);
            }
            if (this.style != null) {
                jsonObject.put("style", this.style);
            }
            if (this.timestamp != null) {
                jsonObject.put("timestamp", this.timestamp);
            }
            if (this.icon != null) {
                jsonObject.put("icon", this.icon);
            }
            if (this.appName != null) {
                jsonObject.put("appname", this.appName);
            }
            if (this.level != null) {
                jsonObject.put("level", this.level);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Example: with only appId "a" and style "s" set, the result holds just "appid":"a" and
     * "style":"s"; key order depends on the JSONObject implementation.
     */
    public String toJsonString() {
        return buildJson().toString();
    }

    public void setSig(String str) {
        this.sig = str;
    }

    /**
     * Keeps a reference to the caller's array, so edits made to it later appear in the next
     * toJsonString.
     */
    public void setLevel(JSONArray jsonArray) {
        this.level = jsonArray;
    }


    public void setTimestamp(String str) {
        this.timestamp = str;
    }

    public void setIcon(String str) {
        this.icon = str;
    }

    public void setAppName(String str) {
        this.appName = str;
    }
}
