/*
 * Holds a certification result as two strings, the certified mobile number and an isCertified flag
 * kept as text, so callers compare strings rather than test a boolean.
 */
package com.mitemex.hangzhoubanshi.domain.bean;

/**
 * 认证信息
 */

public class FaceVerificationBean {
    private String certifiedMobile;
    private String isCertified;

    public String getCertifiedMobile() {
        return certifiedMobile;
    }

    public void setCertifiedMobile(String certifiedMobile) {
        this.certifiedMobile = certifiedMobile;
    }

    public String getIsCertified() {
        return isCertified;
    }

    public void setIsCertified(String isCertified) {
        this.isCertified = isCertified;
    }
}
