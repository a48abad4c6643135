package com.alibaba.gov.android.fileselector.file.bean;

/**
 * One crumb of the file selector's path bar (BreadAdapter): the folder name it shows.
 */
public class BreadModel {
    private String curName;

    public String getCurName() {
        return curName;
    }

    public void setCurName(String curName) {
        this.curName = curName;
    }
}
