/*
 * Holds the fields of a payment order (amount, callback address, card number, time, goods
 * description, merchant code and signature, transaction type, order number and storied) with plain
 * accessors and a toString for logging. It has no JSON conversion, so it is filled through its
 * setters, and being Serializable it can be passed whole through Java serialization.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;

public class PayBean implements Serializable {


    /**
     * 金额
     */
    private double amount;
    /**
     * 支付结果的回调
     */
    private String callBackUrl;
    /**
     * 绑定的卡号
     */
    private String cardnumber;
    /**
     * 客户端下单时的当前时间
     */
    private String dateTime;
    /**
     * 订单描述
     */
    private String goods;
    /**
     * 商户号
     */
    private String merCode;
    /**
     * 商户签名
     */
    private String mersign;
    /**
     * 交易类型
     */
    private String mertxtypeid;
    /**
     * 订单号
     */
    private String orderNo;
    private String storied;

    /**
     * amount is a primitive double, so an unset amount reads 0.0 and cannot be told apart from a
     * real zero amount.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getCardnumber() {
        return cardnumber;
    }

    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getMerCode() {
        return merCode;
    }

    public void setMerCode(String merCode) {
        this.merCode = merCode;
    }

    public String getMersign() {
        return mersign;
    }

    public void setMersign(String mersign) {
        this.mersign = mersign;
    }

    public String getMertxtypeid() {
        return mertxtypeid;
    }

    public void setMertxtypeid(String mertxtypeid) {
        this.mertxtypeid = mertxtypeid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStoried() {
        return storied;
    }

    public void setStoried(String storied) {
        this.storied = storied;
    }

    /**
     * Prints all ten fields in declaration order for logs; null strings still appear inside
     * quotes, so a fresh bean shows amount=0.0, callBackUrl='null' and so on.
     */
    @Override
    public String toString() {
        return "PayBean{" +
                "amount=" + amount +
                ", callBackUrl='" + callBackUrl + '\'' +
                ", cardnumber='" + cardnumber + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", goods='" + goods + '\'' +
                ", merCode='" + merCode + '\'' +
                ", mersign='" + mersign + '\'' +
                ", mertxtypeid='" + mertxtypeid + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", storied='" + storied + '\'' +
                '}';
    }
}
