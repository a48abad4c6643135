package com.megvii.newidcard.utils;

/**
 * Addresses of the ID-card OCR service on the app's gateway.
 */
public class Constant {
    private static final String HOST = "https://api.service.example/";
    /** Recognises one side of the card. */
    public static final String URL_OCR_FOR_INFO = HOST + "app/auth/ocrIdCard";
    /** Compares the card's portrait with its name and number. */
    public static final String URL_OCR_VERIFY = HOST + "app/auth/ocrVerify";
}
