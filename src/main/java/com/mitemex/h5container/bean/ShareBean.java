/*
 * Read-only share request from the web page: four strings, each returned unchanged by its getter,
 * with no setters, defaults or checks in this class; unfilled fields read as null.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;

/**
 * Web端 调用分享 入参（分享字段同 tool/share/ShareDO）
 */
public class ShareBean implements Serializable {
    private String shareTitle;          // 分享标题
    private String shareUrl;            // 分享链接
    private String shareDesc;           // 分享描述
    private String sharePictureUrl;     // 分享图片地址

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getSharePictureUrl() {
        return sharePictureUrl;
    }
}
