/*
 * Holds three strings for a face certification step, each stored and returned unchanged.
 */
package com.mitemex.hangzhoubanshi.domain.bean;

/**
 * 刷脸状况
 */
public class AntFaceBean {

    private String certifyUrl;
    private String businessNo;
    private String certifyId;

    public String getCertifyUrl() {
        return certifyUrl;
    }

    /**
     * The accessors are named for mBusinessNo while the field is businessNo, so mapping by
     * accessor name and mapping by field name see different keys.
     */
    public String getmBusinessNo() {
        return businessNo;
    }

    public void setmBusinessNo(String mBusinessNo) {
        this.businessNo = mBusinessNo;
    }

    public void setCertifyUrl(String certifyUrl) {
        this.certifyUrl = certifyUrl;
    }

    public String getCertifyId() {
        return certifyId;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }
}
