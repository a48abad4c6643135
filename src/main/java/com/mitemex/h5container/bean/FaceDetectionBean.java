/*
 * Only getters, no setters or checks: each returns its field as filled from outside, and a field
 * never filled returns null.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;

/**
 * Web端 调用人脸识别 入参 (faceVerifyRequest)：与之比对的姓名、身份证号，业务流水号
 */
public class FaceDetectionBean implements Serializable {
    private String idName;
    private String idNumber;
    private String businessNo;

    public String getIdName() {
        return idName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getBusinessNo() {
        return businessNo;
    }
}
