/*
 * Carries a toast's text and display duration as two JSON string keys, written by toJson and read
 * back by toObject, with absent keys left null.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web端 调用显示提示框 返参
 */
public class ShowToastBean implements Serializable {

    private String content;       // 提示框显示的内容
    /**
     * Duration is a string, so callers must parse it before using it as a time.
     */
    private String duration;      // 提示框显示的时间

    private static final String CONTENT_STR = "content"; // 提示框显示的内容 字段名
    private static final String DELAY_STR = "duration";  // 提示框显示的时间 字段名

    public String getContent() {
        return content;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put(CONTENT_STR, getContent());
            // Null fields are omitted from the output because put with a null value removes the
            // key.
            object.put(DELAY_STR, getDuration());
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getString coerces numbers, so {"content":"Saved","duration":2000} gives duration "2000";
     * unparsable input gives a bean with both fields null.
     */
    public static ShowToastBean toObject(String jsonStr) {
        ShowToastBean bean= new ShowToastBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            bean.setDuration(jsonObject.has(DELAY_STR) ? jsonObject.getString(DELAY_STR) : null);
            bean.setContent(jsonObject.has(CONTENT_STR) ? jsonObject.getString(CONTENT_STR) : null);
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
