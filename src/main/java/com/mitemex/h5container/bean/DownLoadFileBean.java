/*
 * Read-only download request from the web page; having no setters, its two fields stay null unless
 * filled from outside.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;

/**
 * Web端 调用下载文件 入参
 */
public class DownLoadFileBean implements Serializable {
    private String url;         // 文件地址
    private String fileName;    // 保存的文件名（带后缀），未给出时取地址的最后一段

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
