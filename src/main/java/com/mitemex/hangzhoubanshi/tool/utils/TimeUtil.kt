/*
 * Converts between second or millisecond timestamps, date strings and display text, and tests
 * whether a date string falls in the current day, month or year. Strings are parsed by
 * stringToDate, which picks a pattern from the separators it finds. friendlyTime, isToday and
 * isThisMonth then compare the parsed dates through per-thread SimpleDateFormat instances held in
 * ThreadLocal fields. Most other helpers build a fresh SimpleDateFormat on each call.
 * getDateToString also stores its formatter in the public sf field.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.text.TextUtils
import android.util.Log

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

/**
 * 时间工具类
 */
object TimeUtil {
    // 年月日，时分
    const val TIME_FORMAT1 = "yyyy.MM.dd"
    const val TIME_FORMAT2 = "yyyy/MM/dd HH:mm"
    const val TIME_FORMAT3 = "yyyy-MM-dd HH:mm"
    const val TIME_FORMAT4 = "yyyy年MM月dd日 HH:mm"
    const val TIME_FORMAT5 = "yyyy/MM/dd"
    const val TIME_FORMAT6 = "MM月dd日 HH:mm"
    const val TIME_FORMAT7 = "MM-dd HH:mm"

    fun dateTime(str: String) {
    }
    //将秒级时间戳字符串转为Date
    fun dateToDate(date: String): Date {
        val d = Date()
        // The input is in seconds, so multiplying by 1000 gives the milliseconds Date expects,
        // e.g. "1700000000" becomes 1700000000000. Non-numeric text throws NumberFormatException.
        d.time = date.toLong()*1000
        return d
    }

    /* 将日期字符串转换成易读的时间格式: 当天显示几分钟前/几小时前，其次显示昨天、前天，更早显示日期 */
    fun friendlyTime(date: String): String {
        var ftime: String = ""
        // Empty input, or a string that stringToDate cannot parse, yields "" instead of an
        // exception.
        if (!TextUtils.isEmpty(date)) {
            val t: Date? = stringToDate(date)
            Log.i("Date", t.toString())

            if (t != null) ftime = getFriendDate(t)
        }
        return ftime
    }

    //将毫秒时间戳转换成易读的时间格式: 当天显示几分钟前/几小时前，其次显示昨天、前天，更早显示日期
    fun friendlyTime(date: Long): String {
        // The millisecond value is used as is, unlike the seconds input of dateToDate.
        val d = Date()
        d.time = date
        return getFriendDate(d)
    }

    /**
     * If the date is the same local yyyy-MM-dd day as now, the result is minutes or hours ago.
     * Otherwise a day difference is taken from epoch-day numbers and mapped to 昨天, 前天 or the
     * yyyy-MM-dd date.
     */
    private fun getFriendDate(date: Date): String {
        var ftime = ""
        val calendar: Date = Date()
        val cdate: Date = date
        //判断是否同一天
        val currentDate = dateFormat2!!.get()!!.format(calendar.time)
        val paramDate = dateFormat2!!.get()!!.format(cdate.time)
        if (currentDate == paramDate) {
            // Integer division truncates, so 59 minutes elapsed gives hour 0 and the minutes text,
            // while 125 minutes gives "2 小时前".
            val hour = (((calendar.time - date.time) / (60 * 60 * 1000)).toInt())
            ftime = if (hour == 0)
                // The floor of 1 makes an item only seconds old show "1 分钟前" rather than 0.
                Math.max(
                        (calendar.time - date.time) / (60 * 1000), 1).toString() + " 分钟前"
            else
                hour.toString() + " 小时前"
            return ftime
        }
        // Dividing by 86400000 (milliseconds per day) gives whole days since the epoch in UTC, so
        // days counts UTC day boundaries crossed, not local ones.
        val lt = date.time / 86400000
        val ct = calendar.time / 86400000
        val days = (ct - lt).toInt()
        // Reached when the two dates differ by local calendar day but share a UTC day number; this
        // branch reuses the minutes and hours text.
        if (days == 0) {
            val hour = (((calendar.time - date.time) / (60 * 60 * 1000)).toInt())
            ftime = if (hour == 0)
                Math.max((calendar.time - date.time) / (60 * 1000), 1).toString() + " 分钟前"
            else
                hour.toString() + " 小时前"
        } else if (days == 1) {
            ftime = "昨天"
        } else if (days == 2) {
            ftime = "前天"
        } else if (days > 2) {
            ftime = dateFormat2!!.get()!!.format(date)
        }
        return ftime
    }

    /* 判断是否同一天 */
    fun isToday(date: String): Boolean {
        // An unparseable string gives null, so the result is false.
        val temp: Date? = stringToDate(date)
        val now = Date()
        temp?.let {
            if (dateFormat2!!.get()!!.format(now) == dateFormat2!!.get()!!.format(it))
                return true
        }
        return false
    }

    /* 判断是否同一个月 */
    fun isThisMonth(date: String): Boolean {
        val temp: Date? = stringToDate(date)
        val now = Date()
        temp?.let {
            // Comparing yyyy-MM text requires both the year and the month to match.
            if (dateFormat3!!.get()!!.format(now) == dateFormat3!!.get()!!.format(it))
                return true
        }
        return false
    }

    /* 判断是否同一年 */
    fun isThisYear(date: String): Boolean {
        // Only a 10-character string such as "2023-01-11" is accepted, so a string that includes a
        // time returns false even when its year matches. The year is read as the first four
        // characters without parsing.
        if (date.length!=10)
                return false
        val now = Date()
        val currentYear = dateFormat2!!.get()!!.format(now).substring(0,4)
        val targetYear = date.substring(0,4)
        return currentYear==targetYear
    }

    private val emailer = Pattern
            .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")

    /**
     * Reassigned by every getDateToString call and visible to all threads.
     */
    var sf: SimpleDateFormat? = null

    /**
     * Each thread gets its own SimpleDateFormat, because one instance shared across threads is not
     * thread-safe. initialValue builds it on the thread's first get().
     */
    private val dateFormat = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        }
    }

    private val dateFormat2 = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd")
        }
    }

    private val dateFormat3 = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM")
        }
    }

    private val dateFormat4 = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd")
        }
    }

    private val dateFormat5 = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd HH:mm")
        }
    }

    /**
     * Returns true for an empty string or one made only of spaces, tabs, CR or LF; any other
     * whitespace character counts as content.
     */
    fun isEmptyChar(string: String): Boolean {
        if ("" == string) {
            return true
        }
        for (charAt in string) {
            if (charAt != ' ' && charAt != '\t' && charAt != '\r' && charAt != '\n') {
                return false
            }
        }
        return true
    }

    fun parseDate(dateString: String, format: String): Date {
        val sdf = SimpleDateFormat(format)
        try {
            return sdf.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
            // On a parse failure this returns the current time instead of throwing, so callers
            // cannot tell bad input from "now".
            return Date()
        }

    }

    fun formatTime(time: Long, format: String): String {
        // The input is in milliseconds; 0 or a blank pattern yields "".
        return if (time == 0L || TextUtils.isEmpty(format)) {
            ""
        } else SimpleDateFormat(format).format(Date(time))
        //毫秒Long
    }

    fun strToString(time: String): String {

        // The input is in seconds, and non-numeric text throws NumberFormatException, which is not
        // caught here. TIME_FORMAT2 is a non-empty constant, so only the zero check can trigger.
        val timeLong = java.lang.Long.parseLong(time) //秒Long

        return if (timeLong == 0L || TextUtils.isEmpty(TIME_FORMAT2)) {
            ""
        } else SimpleDateFormat(TIME_FORMAT2).format(Date(timeLong * 1000))
    }

    fun formatTime(time: String, format: String): String {
        // Unlike strToString, this treats the numeric string as milliseconds.
        val timeLong = java.lang.Long.parseLong(time)
        return if (timeLong == 0L || TextUtils.isEmpty(format)) {
            ""
        } else SimpleDateFormat(format).format(Date(timeLong))
    }

    fun getDateToString(time: Long): String {
        val d = Date(time)
        sf = SimpleDateFormat("yyyy年MM月dd日")
        return sf!!.format(d)
    }

    fun formatTimeMonth(date: String): String {
        val timeLong = java.lang.Long.parseLong(date) //秒Long
        return if (timeLong == 0L || TextUtils.isEmpty(TIME_FORMAT6)) {
            ""
        } else SimpleDateFormat(TIME_FORMAT6).format(Date(timeLong * 1000))
    }

    fun getDaysByYearMonth(year: Int, month: Int): Int {

        // The month argument is 1-based. For year 2024 and month 2, MONTH is set to 1 and the day
        // to 1, and rolling back one day wraps within the month to 29. roll never changes the
        // month, unlike add.
        val a = Calendar.getInstance()
        a.set(Calendar.YEAR, year)
        a.set(Calendar.MONTH, month - 1)
        a.set(Calendar.DATE, 1)//把日期设置为当月第一天
        a.roll(Calendar.DATE, -1)//日期回滚一天，也就是最后一天
        val maxDate = a.get(Calendar.DATE)
        return maxDate
    }

    // string转date
    fun stringToDate(date: String): Date? {
        var d: Date? = null
        try {
            // A slash form uses yyyy/MM/dd, with HH:mm when it contains ':'. A dash-and-colon form
            // uses yyyy-MM-dd HH:mm, and anything else yyyy-MM-dd. Parse failures are logged and
            // return null, and parse reads only a leading match, so trailing text such as seconds
            // is ignored.
            if (date.contains("/")){
                d = SimpleDateFormat(if (date.contains(":")) TIME_FORMAT2 else TIME_FORMAT5).parse(date)
            }else{//2023-01-11 15:12
                if (date.contains("-")&&date.contains(":")) {
                    d = dateFormat5!!.get()!!.parse(date)
                }else{
                    d = dateFormat4!!.get()!!.parse(date)
                }
            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return d
    }

    /**
     *获取当前时间 返回格式(yyyy-MM-dd)
     */
    fun getCurrentTime(): String {
        val date = Date()
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    /**
     *获取当前时间 返回格式(Long)s
     */
    fun getCurrentLongTime():Long{
        // Seconds since the epoch, matching the seconds-based inputs of dateToDate and
        // strToString.
        return (System.currentTimeMillis() / (1000))
    }
    /**
     *根据日期获取月份
     */
    fun dateToMonth(date: String): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd")

        val month = arrayOf("一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月")

        val cal = Calendar.getInstance()

        try {
            // The input must start with yyyy-MM-dd; otherwise "" is returned.
            cal.time = formatter.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }

        // 日期中的月份获取出来为0-11 所以要注意数组的取值
        var month_num = cal.get(Calendar.MONTH)

        // Calendar.MONTH is 0 to 11, which matches the twelve array entries directly, so no offset
        // is applied.
        if (month_num < 0) {
            month_num = 0
        }

        return month[month_num]
    }
    /**
     *根据日期获取星期
     */
    fun dateToWeek(date: String): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd")

        val week = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

        val cal = Calendar.getInstance()

        try {
            cal.time = formatter.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }

        // 日期中的星期获取出来为1-7(周日为1) 所以减1作为数组下标
        var weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1
        // DAY_OF_WEEK runs from 1 to 7, so subtracting 1 gives 0 to 6; for example Sunday, value
        // 1, maps to 星期日.
        if (weekDay < 0) {
            weekDay = 0
        }

        return week[weekDay]
    }
}
