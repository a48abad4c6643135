/*
 * Holds one QR code entry as two strings, the code and its outTime, with no parsing.
 */
package com.valrobex.open.bean;

public class QRCodeBean {
    private String QRCode;
    private String outTime;


    public String getOutTime() {
        return this.outTime;
    }

    public String getQRCode() {
        return this.QRCode;
    }

    public void setOutTime(String str) {
        this.outTime = str;
    }

    public void setQRCode(String str) {
        this.QRCode = str;
    }
}
