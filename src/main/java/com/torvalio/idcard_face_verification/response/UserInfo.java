package com.torvalio.idcard_face_verification.response;

import java.io.Serializable;

/**
 * The user data handed back in VerifyFaceResponse: the name and ID number read from the card (OCR step), or the
 * living photo (liveness step).
 */
public class UserInfo implements Serializable {
    private String id_name;
    private String id_number;
    private String living_photo;

    public UserInfo() {
    }

    public UserInfo(UDResponse ocr) {
        id_name = ocr.getId_name();
        id_number = ocr.getId_number();
    }

    public void setLiving_photo(String living_photo) {
        this.living_photo = living_photo;
    }
}
