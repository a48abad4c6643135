/*
 * Carries a title menu's type, displayed text and item list; toJson and toObject exchange only
 * type and context as JSON, so item is reached only through getItem.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTitleMenuBean implements Serializable {

    private static final String  TYPE_STR = "type";
    private static final String  CONTEXT_STR = "context";
    private static final String  ITEM = "item";

    private String type; // 菜单类型
    private String context; // 显示内容
    /**
     * item has no setter and is not touched by either JSON method, so getItem returns null on a
     * bean from toObject or the constructor.
     */
    private List<SetTitleBarRightButtonBean.ItemListBean> item; // 菜单选项

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContext() {
        return context;
    }

    public List<SetTitleBarRightButtonBean.ItemListBean> getItem() {
        return item;
    }

    public void setContext(String context) {
        this.context = context;
    }

    /**
     * Writes at most two keys; with context null the result holds only type, because put with a
     * null value removes the key.
     */
    public String toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put(TYPE_STR, getType());
            object.put(CONTEXT_STR, getContext());
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Malformed input yields a bean with type and context null rather than null.
     */
    public static SetTitleMenuBean toObject(String jsonStr) {
        SetTitleMenuBean bean= new SetTitleMenuBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            bean.setType(jsonObject.has(TYPE_STR) ? jsonObject.getString(TYPE_STR) : null);
            bean.setContext(jsonObject.has(CONTEXT_STR) ? jsonObject.getString(CONTEXT_STR) : null);
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
