/*
 * Read-only recognition parameters from the web page: six strings, each returned unchanged by its
 * getter; the class has no setters, defaults or checks, so any field never filled reads as null.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;

/**
 * Web端 调用有盾人脸/身份证识别 入参：FaceVerificationActivity 读取的参数
 */
public class YouDunFaceDetectionBean implements Serializable {
    private String merchantId;
    private String businessSerialNo;
    private String token;
    private String sendDev;
    private String callBackUrl;
    private String channel;

    public String getMerchantId() {
        return merchantId;
    }

    public String getBusinessSerialNo() {
        return businessSerialNo;
    }

    public String getToken() {
        return token;
    }

    public String getSendDev() {
        return sendDev;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getChannel() {
        return channel;
    }
}
