package com.megvii.newidcard.bean;

import java.io.Serializable;

/**
 * What the ID-card OCR screen hands back to its caller (as JSON): the recognised front and back of the card, their
 * images, and how the check ended.
 */
public class OcrOfResultBean implements Serializable {
    private String faceProcessResult;
    private String errorCode;
    private String authenResult;
    private ResponseOfSaveIDCardInFo frontInfo;
    private String imgIdCardFront;
    private ResponseOfSaveIDCardInFo backInfo;
    private String imgIdCardBack;
    private String rawImageUrl;

    public String getFaceProcessResult() {
        return faceProcessResult;
    }

    public void setFaceProcessResult(String faceProcessResult) {
        this.faceProcessResult = faceProcessResult;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getAuthenResult() {
        return authenResult;
    }

    public void setAuthenResult(String authenResult) {
        this.authenResult = authenResult;
    }

    public void setFrontInfo(ResponseOfSaveIDCardInFo frontInfo) {
        this.frontInfo = frontInfo;
    }

    public void setImgIdCardFront(String imgIdCardFront) {
        this.imgIdCardFront = imgIdCardFront;
    }

    public void setBackInfo(ResponseOfSaveIDCardInFo backInfo) {
        this.backInfo = backInfo;
    }

    public void setImgIdCardBack(String imgIdCardBack) {
        this.imgIdCardBack = imgIdCardBack;
    }

    public void setRawImageUrl(String rawImageUrl) {
        this.rawImageUrl = rawImageUrl;
    }

    /** The name read from the front of the card. */
    public String getName() {
        return frontInfo == null ? null : frontInfo.getName();
    }

    /** The ID number read from the front of the card. */
    public String getIdCardNumber() {
        return frontInfo == null ? null : frontInfo.getIdCardNumber();
    }

    /** The validity period read from the back of the card. */
    public String getValidDate() {
        return backInfo == null ? null : backInfo.getValidDate();
    }
}
