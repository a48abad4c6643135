/*
 * Validates phone numbers and passwords for the app. The password checks show a toast with the
 * reason for a failure and return false.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.content.Context
import android.text.TextUtils
import java.util.regex.Pattern

/**
 * 该方法主要判断字符串的一些操作
 */
object StringUtil {
    fun isPhoneNumber(phone: String): Boolean {
        // The exact 11-character length is checked before MeasureUtil's pattern runs.
        return phone.length == 11 && MeasureUtil.isPhoneNum(phone)
    }

    /**
     * Checks run in order (empty, under 8, over 20, then format), and only the first failure is
     * toasted, so a 7-character password never reaches the format check.
     */
    fun passwordIsRight(context: Context, password: String): Boolean {
        if (TextUtils.isEmpty(password)) {
            ToastTool.showToastInfo(context, "请输入密码")
            return false
        }
        if (password.length < 8) {
            ToastTool.showToastInfo(context, "密码需大于8位!")
            return false
        }
        if (password.length > 20) {
            ToastTool.showToastInfo(context, "密码需小于20位!")
            return false
        }
        if (!MeasureUtil.isPsdFormatTrue(password)) {
            ToastTool.showToastInfo(context, "密码只支持英文+数字!")
            return false
        }
        return true
    }

    fun isRightPassword(context: Context, password: String): Boolean {
        // Needs at least one uppercase and one lowercase letter, only letters or digits, and 8 to
        // 20 characters, so "abcdefg1" fails.
        if (Pattern.matches("^(?=.*?[A-Z])(?=.*?[a-z])[A-Za-z0-9]{8,20}$", password)) {
            return true
        }
        ToastTool.showToastInfo(context, "密码错误, 请注意字母大小写")
        return false
    }
}
