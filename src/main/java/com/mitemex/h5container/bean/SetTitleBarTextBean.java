/*
 * Carries a title text with its font and background colours as three JSON string keys; toJson
 * writes them and toObject reads them back, leaving absent keys null.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTitleBarTextBean implements Serializable {

    private static final String  TITLE_ID_STR = "title";
    private static final String  TITLECOLOR_STR = "titleColor";
    private static final String  BACKGROUNDCOLOR_STR = "backgroundColor";

    private String title; // 设置的标题
    /**
     * Colours are kept exactly as the JSON gave them; no format is checked here.
     */
    private String titleColor; // 标题字体颜色
    private String backgroundColor; // 背景颜色

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * A null field is dropped rather than written as JSON null, because put with a null value
     * removes the key, so setting only title gives {"title":"Home"} for title "Home".
     */
    public String toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put(TITLE_ID_STR, getTitle());
            object.put(TITLECOLOR_STR, getTitleColor());
            object.put(BACKGROUNDCOLOR_STR, getBackgroundColor());
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Input that is not a JSON object fails before any setter runs, so the caller gets a bean with
     * all three fields null; both return paths hand back the same non-null bean.
     */
    public static SetTitleBarTextBean toObject(String jsonStr) {
        SetTitleBarTextBean bean= new SetTitleBarTextBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            bean.setTitle(jsonObject.has(TITLE_ID_STR) ? jsonObject.getString(TITLE_ID_STR) : null);
            bean.setTitleColor(jsonObject.has(TITLECOLOR_STR) ? jsonObject.getString(TITLECOLOR_STR) : null);
            bean.setBackgroundColor(jsonObject.has(BACKGROUNDCOLOR_STR) ? jsonObject.getString(BACKGROUNDCOLOR_STR) : null);
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
