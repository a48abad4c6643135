/*
 * Carries the title, content and button text of a strong alert as a flat JSON object; toJson
 * writes the three fields and toObject reads them back. Absent keys and null fields both end up as
 * null, so a round trip keeps set values and nulls alike.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web端 调用强提示框 返参
 */
public class AlertBean implements Serializable {

    private String content;         // 强提示框显示的内容
    private String title;           // 强提示框标题
    private String buttonText;      // 强提示框按钮显示的文字

    private static final String CONTENT_STR = "content"; // 强提示框 content字段名
    private static final String  TITLE_ID_STR = "title"; // 强提示框 title字段名
    private static final String  BUTTON_TEXT_STR = "buttonText"; // 强提示框 buttonText字段名

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Fields left null are dropped from the output, because JSONObject.put with a null value
     * removes the key; for example, a bean with only title "Hi" set yields {"title":"Hi"}.
     */
    public String toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put(TITLE_ID_STR, getTitle());
            object.put(CONTENT_STR, getContent());
            object.put(BUTTON_TEXT_STR, getButtonText());
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Never returns null: unparsable input such as "abc" fails in the constructor before any
     * setter runs, so the caller gets a bean with all three fields null.
     */
    public static AlertBean toObject(String jsonStr) {
        AlertBean bean= new AlertBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            bean.setTitle(jsonObject.has(TITLE_ID_STR) ? jsonObject.getString(TITLE_ID_STR) : null);
            bean.setContent(jsonObject.has(CONTENT_STR) ? jsonObject.getString(CONTENT_STR) : null);
            bean.setButtonText(jsonObject.has(BUTTON_TEXT_STR) ? jsonObject.getString(BUTTON_TEXT_STR) : null);
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
