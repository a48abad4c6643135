/*
 * Holds a payment order as a JSON object whose keys are the order fields, so it can be nested
 * directly into a request and serialized with toString. Constructors write the keys, getters read
 * through has() and getString() and fall back to "" (or PSTX for the type), and setters write back
 * through put. The storeid, cardnumber, callBackUrl and quitUrl setters map null to "" so those
 * keys stay present, while orderNo, merCode, mersign, goods, amount and dateTime pass null
 * straight to put, which on Android's JSONObject drops the key. Equality and hashing depend only
 * on the order number.
 */
package com.dranodor.paysdk.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * note：订单实体类
 */
public class SMKOrder extends JSONObject {

    /**
     * Starts with every key present as an empty string except the transaction type, which defaults
     * to PSTX, so the serialized order always carries the full field set.
     */
    public SMKOrder() {
        super();

        try {
            put("orderNo", "");
            put("merCode", "");
            put("mersign", "");
            put("storeid", "");
            put("goods", "");
            put("amount", "");
            put("mertxtypeid", "PSTX");
            put("cardnumber", "");
            put("dateTime", "");
            put("callBackUrl", "");
            put("quitUrl", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null handling differs per field: storeid, cardnumber, callBackUrl and quitUrl become "" so
     * their keys are written, a null or empty mertxtypeid becomes PSTX, and the other six are
     * stored as given, so a null there leaves that key out of the JSON.
     */
    public SMKOrder(String orderNo, String merCode, String mersign, String storeid, String goods, String amount,
                    String mertxtypeid, String cardnumber, String dateTime, String callBackUrl, String quitUrl) {
        super();

        try {
            put("orderNo", orderNo);
            put("merCode", merCode);
            put("mersign", mersign);
            if (null == storeid) {
                put("storeid", "");
            }else{
                put("storeid", storeid);
            }
            put("goods", goods);
            put("amount", amount);
            // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to
            // PSTX.
            if (!TextUtils.isEmpty(mertxtypeid)) {
                put("mertxtypeid", mertxtypeid);
            }else {
                put("mertxtypeid", "PSTX");
            }
            if (null == cardnumber) {
                put("cardnumber", "");
            }else{
                put("cardnumber", cardnumber);
            }
            put("dateTime", dateTime);
            if (null == callBackUrl) {
                put("callBackUrl", "");
            }else{
                put("callBackUrl", callBackUrl);
            }
            if (null == quitUrl) {
                put("quitUrl", "");
            }else{
                put("quitUrl", quitUrl);
            }
        } catch (JSONException e) {
            // All puts share one try block, so if one throws, the exception is only printed and
            // every later key is skipped, leaving the order partly filled.
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the key is absent, for example after setOrderNo(null) removed it, and also
     * when getString throws, because the catch falls through to the default.
     */
    public String getOrderNo() {

        if (has("orderNo")) {
            try {
                return getString("orderNo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Passing null removes the key rather than storing "", so getOrderNo then returns "" and the
     * field disappears from toString output.
     */
    public void setOrderNo(String orderNo) {
        try {
            put("orderNo", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMerCode() {
        if (has("merCode")) {
            try {
                return getString("merCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void setMerCode(String merCode) {
        try {
            put("merCode", merCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMersign() {
        if (has("mersign")) {
            try {
                return getString("mersign");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void setMersign(String mersign) {
        try {
            put("mersign", mersign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getStoreid() {
        if (has("storeid")) {
            try {
                return getString("storeid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Unlike setOrderNo, a null here is stored as "" so the key remains in the serialized order.
     */
    public void setStoreid(String storeid) {
        try {
            if (null == storeid) {
                put("storeid", "");
            }else{
                put("storeid", storeid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getGoods() {
        if (has("goods")) {
            try {
                return getString("goods");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void setGoods(String goods) {
        try {
            put("goods", goods);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAmount() {
        if (has("amount")) {
            try {
                return getString("amount");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * The amount is stored as the given string with no parsing or format check.
     */
    public void setAmount(String amount) {
        try {
            put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to PSTX rather than "" when the key is absent, matching the fallback used by both
     * constructors and the setter.
     */
    public String getMertxtypeid() {
        if (has("mertxtypeid")) {
            try {
                return getString("mertxtypeid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "PSTX";
    }

    /**
     * Example: setMertxtypeid(null) and setMertxtypeid("") both store PSTX, while any non-empty
     * value is kept unchanged.
     */
    public void setMertxtypeid(String mertxtypeid) {
        try {
            put("mertxtypeid", TextUtils.isEmpty(mertxtypeid) ? "PSTX" : mertxtypeid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCardnumber() {
        if (has("cardnumber")) {
            try {
                return getString("cardnumber");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void setCardnumber(String cardnumber) {
        try {
            if (null == cardnumber) {
                put("cardnumber", "");
            }else{
                put("cardnumber", cardnumber);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDateTime() {
        if (has("dateTime")) {
            try {
                return getString("dateTime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * The timestamp is kept as an opaque string; no format is checked here.
     */
    public void setDateTime(String dateTime) {
        try {
            put("dateTime", dateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCallBackUrl() {
        if (has("callBackUrl")) {
            try {
                return getString("callBackUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void setCallBackUrl(String callBackUrl) {
        try {
            if (null == callBackUrl) {
                put("callBackUrl", "");
            }else{
                put("callBackUrl", callBackUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getQuitUrl() {
        if (has("quitUrl")) {
            try {
                return getString("quitUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void setQuitUrl(String quitUrl) {
        try {
            if (null == quitUrl) {
                put("quitUrl", "");
            }else{
                put("quitUrl", quitUrl);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two orders are equal when their order numbers match, whatever their other fields hold; two
     * orders without an order number both read "" and therefore compare equal.
     */
    @Override
    public boolean equals(Object o) {

        return this == o || o instanceof SMKOrder && ((SMKOrder) o).getOrderNo().equals(this.getOrderNo());
    }

    /**
     * Hashes the same order number that equals compares, keeping the two consistent; because it
     * reads the current value, changing the order number of an order already held in a HashSet or
     * used as a HashMap key makes it unfindable there.
     */
    @Override
    public int hashCode() {
        return getOrderNo().hashCode();
    }
}
