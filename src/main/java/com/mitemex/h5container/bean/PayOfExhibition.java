/*
 * Holds an exhibition payment order: organisation code and order number, user, request number,
 * goods, detail, time, amount, callback address, a signature and the raw order info. It renders
 * the order as JSON or as log text. toJson and toString cover different subsets and neither
 * includes sign, so a signature set here is reachable only through its getter or Java
 * serialization.
 */
package com.mitemex.h5container.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOfExhibition implements Serializable {

    /**
     * These key names are used only by toJson; the class has no parsing method, so the keys are
     * written but never read here.
     */
    private static final String  ORG_CODE_STR= "orgCode";
    private static final String  ORG_ORDER_NO_STR= "orgOrderNo";
    private static final String  USER_ID_STR= "userId";
    private static final String  REQUEST_NO_STR= "requestNo";
    private static final String  GOODS_STR= "goods";
    private static final String  DETAIL_STR= "detail";
    private static final String  DATETIME_STR= "dateTime";
    private static final String  AMOUNT_STR= "amount";
    private static final String  CALL_BACK_URL = "callBackUrl";
    private static final String  ORIGIANL_ORDER_INFO_STR= "originalOrderInfo";

    /**
     * 验签
     */
    private String sign;

    private String orgCode;

    private String orgOrderNo;

    private String userId;

    private String requestNo;
    /**
     * 订单描述
     */
    private String goods;
    /**
     * 商品详情
     */
    private String detail;
    private String dateTime;
    /**
     * amount is a boxed Long, so it stays null until set and is then left out of the toJson
     * output, unlike a primitive that would default to 0.
     */
    private Long amount;
    private String callBackUrl;

    // 原始支付需要的各种信息
    private String originalOrderInfo;

    public String getOriginalOrderInfo() {
        return originalOrderInfo;
    }

    public void setOriginalOrderInfo(String originalOrderInfo) {
        this.originalOrderInfo = originalOrderInfo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgOrderNo() {
        return orgOrderNo;
    }

    public void setOrgOrderNo(String orgOrderNo) {
        this.orgOrderNo = orgOrderNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        // Covers nine fields, omitting sign and originalOrderInfo; its single-quoted values make
        // it log text rather than JSON, and unset strings show as 'null'.
        return  "{" +
                "orgCode='" + orgCode + '\'' +
                ", orgOrderNo='" + orgOrderNo + '\'' +
                ", userId='" + userId + '\'' +
                ", requestNo='" + requestNo + '\'' +
                ", goods='" + goods + '\'' +
                ", detail='" + detail + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", amount=" + amount +
                ", callBackUrl='" + callBackUrl + '\'' +
                '}';
    }

    /**
     * Writes ten keys, every field but sign, and drops null fields because put removes a key whose
     * value is null; for example, with only amount 100 and goods "Ticket" set, the result is
     * {"amount":100,"goods":"Ticket"}.
     */
    public String toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put(AMOUNT_STR, getAmount());
            object.put(CALL_BACK_URL, getCallBackUrl());
            object.put(DATETIME_STR, getDateTime());
            object.put(DETAIL_STR, getDetail());
            object.put(GOODS_STR, getGoods());
            object.put(ORG_CODE_STR, getOrgCode());
            object.put(ORG_ORDER_NO_STR, getOrgOrderNo());
            // originalOrderInfo is put as a string, so any JSON it holds is embedded as an escaped
            // string value, not as a nested object.
            object.put(ORIGIANL_ORDER_INFO_STR, getOriginalOrderInfo());
            object.put(REQUEST_NO_STR, getRequestNo());
            object.put(USER_ID_STR, getUserId());
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
