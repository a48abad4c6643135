/*
 * Carries a confirm dialog's title, content and left and right button texts as JSON. toJson and
 * toObject use the same four keys, so a bean survives a round trip; keys missing on input, and
 * fields null on output, both become null on the other side.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web端 调用确认框 返参
 */
public class ConfirmAlertBean implements Serializable {

    private String leftButtonText;   // 确认框左边按钮文字
    private String rightButtonText;  // 确认框右边按钮文字
    private String title;            // 弹出框标题
    private String content;          // 弹出框内容

    /**
     * The constant names say confirm and cancel, yet they key the left and right button texts: the
     * left text goes under "leftButtonText" and the right under "rightButtonText".
     */
    private static final String CONFIRMBUTTONTEXT_STR = "leftButtonText";    // 确认框左边按钮文字 字段名
    private static final String CANCELBUTTONTEXT_STR = "rightButtonText";    // 确认框右边按钮文字 字段名
    private static final String TITLE_STR = "title";                         // 弹出框标题 字段名
    /**
     * Content is read and written under the key "context", not "content": {"context":"Sure?"}
     * fills content, while a "content" key is ignored.
     */
    private static final String CONTENT_STR = "context";                     // 弹出框内容 字段名

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    public void setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Null fields are dropped from the output because put with a null value removes the key.
     */
    public String toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put(TITLE_STR, getTitle());
            object.put(CONTENT_STR, getContent());
            object.put(CONFIRMBUTTONTEXT_STR, getLeftButtonText());
            object.put(CANCELBUTTONTEXT_STR, getRightButtonText());
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Malformed input fails at parsing, before any setter runs, so the result is a bean with all
     * four fields null rather than null.
     */
    public static ConfirmAlertBean toObject(String jsonStr) {
        ConfirmAlertBean bean= new ConfirmAlertBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            bean.setTitle(jsonObject.has(TITLE_STR) ? jsonObject.getString(TITLE_STR) : null);
            bean.setContent(jsonObject.has(CONTENT_STR) ? jsonObject.getString(CONTENT_STR) : null);
            bean.setLeftButtonText(jsonObject.has(CONFIRMBUTTONTEXT_STR) ? jsonObject.getString(CONFIRMBUTTONTEXT_STR) : null);
            bean.setRightButtonText(jsonObject.has(CANCELBUTTONTEXT_STR) ? jsonObject.getString(CANCELBUTTONTEXT_STR) : null);
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
