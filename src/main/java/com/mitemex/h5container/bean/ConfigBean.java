/*
 * Carries an appId and a data signature as a two-key JSON object; toJson writes them and toObject
 * reads them back, and a key missing on input leaves its field null.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web端 调用用户身份认证 返参
 */
public class ConfigBean implements Serializable {

    private String appId;          // 小程序的appId
    private String sign;           // 数据签名

    private static final String APP_ID_STR = "appId";      // 小程序的appId 字段名
    private static final String SIGN_STR = "sign";         // 数据签名 字段名

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * A null field is left out of the JSON, since put with a null value removes the key; only when
     * both are set does the result hold both appId and sign.
     */
    public String toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put(APP_ID_STR, getAppId());
            object.put(SIGN_STR, getSign());
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an all-null bean rather than null when jsonStr is not a JSON object, because parsing
     * fails before either setter runs.
     */
    public static ConfigBean toObject(String jsonStr) {
        ConfigBean bean= new ConfigBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            bean.setAppId(jsonObject.has(APP_ID_STR) ? jsonObject.getString(APP_ID_STR) : null);
            bean.setSign(jsonObject.has(SIGN_STR) ? jsonObject.getString(SIGN_STR) : null);
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
