/*
 * Read-only description of the title bar's right button and its optional menu, as sent by the web
 * page; no setters or checks.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Web端 调用设置标题栏右侧按钮（菜单） 入参
 */
public class SetTitleBarRightButtonBean implements Serializable {

    /**
     * Boxed Boolean, so a missing value stays null and can be told apart from an explicit false.
     */
    private Boolean rightButtonShow;        // 是否显示，未给出时显示
    private String rightButtonText;         // 按钮文字
    private String rightButtonIcon;         // 按钮图标：网络地址或 Base64 图片
    private List<ItemListBean> itemList;    // 点按钮弹出的菜单，没有时点按钮即答复页面

    public Boolean getRightButtonShow() {
        return rightButtonShow;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    public String getRightButtonIcon() {
        return rightButtonIcon;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    /**
     * One menu entry of itemList, read only through its two getters.
     */
    public static class ItemListBean implements Serializable {
        private String itemText; // 菜单文字
        private String itemIcon; // 菜单图标：网络地址或 Base64 图片

        public String getItemText() {
            return itemText;
        }

        public String getItemIcon() {
            return itemIcon;
        }
    }
}
