/*
 * Defines integer error codes as constants in ranges: 403 and 404 for the integrated app, 500 to
 * 503 for request, response, app id and key errors, 600 to 607 for user binding and virtual card
 * states, 700 for network and 900 for unknown.
 */
package com.valrobex.open.common;

/**
 * These are compile-time constants, so code using them inlines the values and must be recompiled
 * if a number changes.
 */
public class ErrorCode {
    /**
     * 未安装了集成的APP
     */
    public static final int ERRCODE_NO_SMKAPP = 404;
    /**
     * 没有安装最低要求的版本
     */
    public static final int ERRCODE_SMKAPP_VERSION_LOW = 403;
    public static final int ERRCODE_REQUEST_ERROR = 500;
    public static final int ERRCODE_RESPONSE_ERROR = 501;
    /**
     * 应用的Id错误
     */
    public static final int ERRCODE_WRONG_APPID = 502;
    /**
     * 应用的key错误
     */
    public static final int ERRCODE_WRONG_APPKEY = 503;
    /**
     * 未绑定用户应用
     */
    public static final int ERRCODE_NO_USER_RELATION = 600;
    /**
     * 没有虚拟卡
     */
    public static final int ERRCODE_NO_VIRCARD = 601;
    /**
     * 虚拟卡被冻结
     */
    public static final int ERRCODE_VIRCARD_FREEZE = 602;
    /**
     * 虚拟卡已经被挂失
     */
    public static final int ERRCODE_REPORT_LOSE_VIRCARD = 603;
    /**
     * 虚拟卡独行账户
     */
    public static final int ERRCODE_UNILATERAL_ACCOUNT = 604;
    /**
     * 虚拟卡余额不足
     */
    public static final int ERRCODE_BALANCE_NOT_ENOUGH = 605;
    /**
     * 已经退还了虚拟卡,不能重复退还
     */
    public static final int ERRCODE_REFUND_VIRCARD = 606;
    /**
     * 已经开通过虚拟卡，不可重复开通
     */
    public static final int ERRCODE_OPEN_VIRCARD_FAIL = 607;
    /**
     * 网络错误
     */
    public static final int ERRCODE_NO_NET = 700;
    /**
     * 未知错误
     */
    public static final int ERRCODE_UNKOWN = 900;

}
