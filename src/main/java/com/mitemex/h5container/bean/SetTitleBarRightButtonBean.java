package com.mitemex.h5container.bean;

import java.io.Serializable;

/**
 * Web端 调用设置标题栏右侧按钮（菜单） 入参
 */
public class SetTitleBarRightButtonBean implements Serializable {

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
