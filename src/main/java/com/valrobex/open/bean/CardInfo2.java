/*
 * Maps a JSON object onto typed fields, reading each key, which is the lowercased field name, only
 * when present. Strings, ints and the double wmoney each use the matching JSON getter; absent keys
 * leave null or 0. Getters exist only for cardNo, cardSubType, status, unilateralCount and wmoney.
 */
package com.valrobex.open.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInfo2 {
    private String cardNo;
    private String cardSubType;
    private String cardType;
    /**
     * Int fields stay 0 when their key is absent or parsing stopped early, so 0 cannot be told
     * apart from a missing value.
     */
    private int credit;
    private String csDate;
    private String cvDate;
    /**
     * leftcount is kept as text, unlike the int counters, so no number check happens when it is
     * read.
     */
    private String leftCount;
    private int limitMoney;
    private String mobile;
    private String oidNo;
    private String oName;
    private String ownerData;
    private int regType;
    private int secRegF;
    private int status;
    private int unilateralCount;
    /**
     * Read with getDouble, so unlike the int fields a fractional amount keeps its fraction.
     */
    private double wmoney;

    public CardInfo2(JSONObject jsonObject) {
        // Every read shares one try: the first key whose value has the wrong type, such as
        // "credit":"abc" for getInt, throws, and every key after it in this order keeps its
        // default. The error is printed and the partly filled object is still returned; a null
        // argument throws NullPointerException, which is not caught.
        try {
            if (jsonObject.has("cardno")) {
                setCardNo(jsonObject.getString("cardno"));
            }
            if (jsonObject.has("cardsubtype")) {
                setCardSubType(jsonObject.getString("cardsubtype"));
            }
            if (jsonObject.has("cardtype")) {
                setCardType(jsonObject.getString("cardtype"));
            }
            if (jsonObject.has("credit")) {
                // getInt truncates a fractional number, so 12.7 is stored as 12, and accepts a
                // numeric string such as "12".
                setCredit(jsonObject.getInt("credit"));
            }
            if (jsonObject.has("csdate")) {
                setCsDate(jsonObject.getString("csdate"));
            }
            if (jsonObject.has("cvdate")) {
                setCvDate(jsonObject.getString("cvdate"));
            }
            if (jsonObject.has("leftcount")) {
                setLeftCount(jsonObject.getString("leftcount"));
            }
            if (jsonObject.has("limitmoney")) {
                // The same truncation as credit applies, so a limit of 99.5 becomes 99.
                setLimitMoney(jsonObject.getInt("limitmoney"));
            }
            if (jsonObject.has("mobile")) {
                setMobile(jsonObject.getString("mobile"));
            }
            if (jsonObject.has("oidno")) {
                setOidNo(jsonObject.getString("oidno"));
            }
            if (jsonObject.has("oname")) {
                setOName(jsonObject.getString("oname"));
            }
            if (jsonObject.has("ownerdata")) {
                setOwnerData(jsonObject.getString("ownerdata"));
            }
            if (jsonObject.has("regtype")) {
                setRegType(jsonObject.getInt("regtype"));
            }
            if (jsonObject.has("secregf")) {
                setSecRegF(jsonObject.getInt("secregf"));
            }
            if (jsonObject.has("status")) {
                setStatus(jsonObject.getInt("status"));
            }
            if (jsonObject.has("unilateralcount")) {
                setUnilateralCount(jsonObject.getInt("unilateralcount"));
            }
            if (jsonObject.has("wmoney")) {
                setWmoney(jsonObject.getDouble("wmoney"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public void setWmoney(double d) {
        this.wmoney = d;
    }

    public void setCredit(int i) {
        this.credit = i;
    }

    public void setCardNo(String str) {
        this.cardNo = str;
    }

    public String getCardSubType() {
        return this.cardSubType;
    }

    public void setLimitMoney(int i) {
        this.limitMoney = i;
    }

    public void setCardSubType(String str) {
        this.cardSubType = str;
    }

    /**
     * Returns 0 when the JSON lacked status or an earlier read failed, since status is read near
     * the end.
     */
    public int getStatus() {
        return this.status;
    }

    public void setRegType(int i) {
        this.regType = i;
    }

    public void setCardType(String str) {
        this.cardType = str;
    }

    public int getUnilateralCount() {
        return this.unilateralCount;
    }

    public void setSecRegF(int i) {
        this.secRegF = i;
    }

    public void setCsDate(String str) {
        this.csDate = str;
    }

    public double getWmoney() {
        return this.wmoney;
    }

    public void setStatus(int i) {
        this.status = i;
    }

    public void setCvDate(String str) {
        this.cvDate = str;
    }

    public void setUnilateralCount(int i) {
        this.unilateralCount = i;
    }

    public void setLeftCount(String str) {
        this.leftCount = str;
    }

    public void setMobile(String str) {
        this.mobile = str;
    }

    public void setOidNo(String str) {
        this.oidNo = str;
    }

    public void setOName(String str) {
        this.oName = str;
    }

    public void setOwnerData(String str) {
        this.ownerData = str;
    }
}
