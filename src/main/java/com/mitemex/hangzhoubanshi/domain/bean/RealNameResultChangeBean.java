/*
 * Holds a certification result as three strings: certified mobile, isCertified and identityType.
 * The first two match the fields of FaceVerificationBean.
 */
package com.mitemex.hangzhoubanshi.domain.bean;

/**
 * Des：实名认证接口回调
 */

public class RealNameResultChangeBean {
    private String certifiedMobile;
    private String identityType;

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

    /**
     * Declared after its accessors, which Java allows since field order does not affect access.
     * The flag stays text, not a boolean.
     */
    private String isCertified;

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }
}
