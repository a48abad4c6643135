package com.mitemex.h5container.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Web端 调用底部菜单 入参
 */
public class ShowActionSheetBean implements Serializable {

    private String title;          // 菜单标题
    private List<String> itemList; // 菜单选项文字

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getItemList() {
        return itemList;
    }

    public void setItemList(List<String> itemList) {
        this.itemList = itemList;
    }
}
