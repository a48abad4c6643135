/*
 * Holds two nullable Boolean flags for showing and setting the collection button; a null flag
 * means unset, and unboxing it to boolean throws NullPointerException.
 */
package com.mitemex.h5container.bean;

/**
 * Web端 调用显示按钮或隐藏按钮 返参
 */
public class CollectionBean {

    private Boolean isShowCollecton;
    private Boolean isCollecton;

    public Boolean getShowCollecton() {
        return isShowCollecton;
    }

    public void setShowCollecton(Boolean showCollecton) {
        isShowCollecton = showCollecton;
    }

    public Boolean getCollecton() {
        return isCollecton;
    }

    public void setCollecton(Boolean collecton) {
        isCollecton = collecton;
    }
}
