/*
 * Checks resident ID numbers by length. An 18-character number must match the pattern, carry a
 * real birth date and end in the right check character. A 15-character number needs only the
 * pattern and a birth date read as 19yyMMdd. Both paths share isValidDate, which rejects
 * impossible dates, years before 1800 and dates in the future.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 居民身份证号码校验：18 位（地区码、出生日期、顺序码、校验码）与旧的 15 位号码
 */
class IdCardValidator {

    /**
     * 校验 15 位或 18 位身份证号
     */
    fun isValidatedAllIdcard(idCard: String?): Boolean {
        if (idCard == null) return false
        return when (idCard.length) {
            15 -> isValidate15Idcard(idCard)
            18 -> isValidate18Idcard(idCard)
            else -> false
        }
    }

    /**
     * 18 位：前 17 位为数字，第 7-14 位为有效的出生日期，最后一位为 ISO 7064 MOD 11-2 校验码
     */
    fun isValidate18Idcard(idCard: String): Boolean {
        if (!ID_18.matches(idCard)) return false
        if (!isValidDate(idCard.substring(6, 14))) return false
        var sum = 0
        for (i in 0 until 17) {
            // Each of the first 17 digits is multiplied by its weight. If the sum is 189, then 189
            // % 11 is 2 and the last character must be X. A lowercase x also passes because of
            // uppercaseChar.
            sum += (idCard[i] - '0') * WEIGHTS[i]
        }
        return CHECK_CODES[sum % 11] == idCard[17].uppercaseChar()
    }

    /**
     * 15 位：全为数字，第 7-12 位为 19 世纪后的出生日期 yyMMdd
     */
    fun isValidate15Idcard(idCard: String): Boolean {
        if (!ID_15.matches(idCard)) return false
        // The two-digit year is always read as 19xx, so a 15-digit number never yields a birth
        // year from 2000 on.
        return isValidDate("19" + idCard.substring(6, 12))
    }

    private fun isValidDate(yyyyMMdd: String): Boolean {
        val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        // Strict parsing rejects dates such as 19990230 instead of rolling them over into March.
        format.isLenient = false
        val date: Date = try {
            format.parse(yyyyMMdd) ?: return false
        } catch (e: ParseException) {
            return false
        }
        val year = yyyyMMdd.substring(0, 4).toInt()
        return year >= 1800 && !date.after(Date())
    }

    companion object {
        private val ID_18 = Regex("^[1-9]\\d{16}[0-9Xx]$")
        private val ID_15 = Regex("^[1-9]\\d{14}$")
        private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        private val CHECK_CODES = charArrayOf('1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2')
    }
}
