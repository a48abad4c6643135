package com.megvii.newidcard.bean;

/**
 * Asks the server to compare the card's portrait with the name and number on it. Field names are the JSON keys.
 */
public class RequestOfOcrInfoVerify {
    private String raw_image;
    private String thresholds;
    private String businessNo;
    private String idcard_name;
    private String idcard_number;

    public void setRaw_image(String raw_image) {
        this.raw_image = raw_image;
    }

    public void setThresholds(String thresholds) {
        this.thresholds = thresholds;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public void setIdcard_name(String idcard_name) {
        this.idcard_name = idcard_name;
    }

    public void setIdcard_number(String idcard_number) {
        this.idcard_number = idcard_number;
    }
}
