/*
 * Validates phone numbers, passwords and ID numbers against patterns, and converts dp to px using
 * the screen's display metrics.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.content.Context
import android.util.DisplayMetrics

/**
 * 屏幕尺寸换算与输入格式校验
 */
object MeasureUtil {

    private val PHONE = Regex("^1[3-9]\\d{9}$")

    /** 字母与数字的组合 */
    private val PASSWORD = Regex("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]+$")

    /**
     * 11 位手机号，1 开头，第二位 3-9
     */
    @JvmStatic
    fun isPhoneNum(phone: String?): Boolean {
        return phone != null && PHONE.matches(phone)
    }

    /**
     * 密码只能由英文和数字组成，且两者都要有
     */
    @JvmStatic
    fun isPsdFormatTrue(password: String?): Boolean {
        // The lookaheads reject strings made only of digits or only of letters. So abc123 passes
        // and abc or 123 fail, and any other character, such as a space, fails too.
        return password != null && PASSWORD.matches(password)
    }

    /**
     * 身份证号校验，由 [IdCardValidator] 完成
     */
    @JvmStatic
    fun isIdCard(idCard: String?): Boolean {
        return IdCardValidator().isValidatedAllIdcard(idCard)
    }

    @JvmStatic
    fun getDisplayMetrics(context: Context): DisplayMetrics {
        return context.resources.displayMetrics
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return getDisplayMetrics(context).widthPixels
    }

    /**
     * dp 转 px，四舍五入
     */
    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 is 27.5, which becomes 28.
        return (dpValue * getDisplayMetrics(context).density + 0.5f).toInt()
    }
}
