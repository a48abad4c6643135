/*
 * Read-only payment order from the web page: eleven string fields, each returned unchanged by its
 * getter, with no setters, defaults or validation in this class.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;

/**
 * Web端 调用市民卡账户支付 入参 (smkAccountRequest)：市民卡支付订单，键与 smkapp://smkpay/ 链接的 params 相同
 */
public class PayCitizenCardBean implements Serializable {
    private String orderNo;
    private String merCode;
    private String mersign;
    private String storeid;
    private String goods;
    /**
     * The amount stays text; nothing here parses it or checks its format.
     */
    private String amount;
    private String mertxtypeid;
    private String cardnumber;
    /**
     * dateTime is also plain text, with no date parsing here.
     */
    private String dateTime;
    /**
     * Both addresses are kept as given; nothing here checks them.
     */
    private String callBackUrl;
    private String quitUrl;

    public String getOrderNo() {
        return orderNo;
    }

    public String getMerCode() {
        return merCode;
    }

    public String getMersign() {
        return mersign;
    }

    public String getStoreid() {
        return storeid;
    }

    public String getGoods() {
        return goods;
    }

    public String getAmount() {
        return amount;
    }

    public String getMertxtypeid() {
        return mertxtypeid;
    }

    public String getCardnumber() {
        return cardnumber;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getQuitUrl() {
        return quitUrl;
    }
}
