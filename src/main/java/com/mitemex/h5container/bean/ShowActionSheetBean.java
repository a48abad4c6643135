/*
 * Action-sheet request from the web page; getItemList returns the stored list itself, with options
 * in their given order.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Web端 调用底部菜单 入参
 */
public class ShowActionSheetBean implements Serializable {
    private String title;           // 菜单标题
    private List<String> itemList;  // 选项文字

    public String getTitle() {
        return title;
    }

    public List<String> getItemList() {
        return itemList;
    }
}
