package com.megvii.newidcard.bean;

/**
 * Uploads one side of the ID card (Base64 image) for recognition.
 */
public class SaveIDCardInFoBean {
    private String idCardImage;
    private String legality;
    private String businessNo;

    public void setIdCardImage(String idCardImage) {
        this.idCardImage = idCardImage;
    }

    public void setLegality(String legality) {
        this.legality = legality;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }
}
