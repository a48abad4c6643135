/*
 * Carries the number to dial as a single-key JSON object, written by toJson and read back by
 * toObject.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web端 拨打电话 返参
 */
public class MakePhoneCallBean implements Serializable {
    private String number;       // 要拨打的号码

    private static final String NUMBER_STR = "number";    // 拨打的电话号码字段名

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * With number null the result is {}, since put with a null value removes the key.
     */
    public String toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put(NUMBER_STR, getNumber());
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On Android, getString turns a JSON number such as 12345 into the string "12345"; unparsable
     * input gives a bean whose number is null, never a null bean.
     */
    public static MakePhoneCallBean toObject(String jsonStr) {
        MakePhoneCallBean bean= new MakePhoneCallBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            bean.setNumber(jsonObject.has(NUMBER_STR) ? jsonObject.getString(NUMBER_STR) : null);
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
