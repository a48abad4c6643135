package com.megvii.newidcard.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * What the OCR server read from one side of an ID card: the front carries the name and number, the back the
 * validity period.
 */
public class ResponseOfSaveIDCardInFo implements Serializable {
    /** "front" or "back" */
    private String side;
    private String name;
    private String idCardNumber;
    private String validDate;

    public String getSide() {
        return side;
    }

    public String getName() {
        return name;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getValidDate() {
        return validDate;
    }

    /** Whether the front was read completely (name and number). */
    public boolean frontIsNotNull() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCardNumber);
    }

    /** Whether the back was read completely (validity period). */
    public boolean backIsNotNull() {
        return !TextUtils.isEmpty(validDate);
    }
}
