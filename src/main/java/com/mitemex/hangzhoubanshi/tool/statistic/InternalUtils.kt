/*
 * Provides helper routines for the statistics code: tab-indented pretty-printing of JSON text,
 * copying keys between JSONObject instances, trimming strings with a fallback, reading the device
 * IP address and judging network quality. The JSON formatter is a single character scan that
 * tracks indentation and whether it is inside a quoted string. The IP lookup chooses its method by
 * the active network type. The only shared state is one date formatter, which mergeJSONObject
 * locks while formatting Date values.
 */
package com.mitemex.hangzhoubanshi.tool.statistic

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.mitemex.hangzhoubanshi.App
import org.json.JSONException
import org.json.JSONObject
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 工具类
 **/
internal object InternalUtils {

    /**
     * SimpleDateFormat is not thread-safe, so this single shared instance is used only inside
     * synchronized(mDateFormat).
     */
    private val mDateFormat: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA)

    /**
     * Null, empty or failing input returns "". Whitespace in the input is copied unchanged. For
     * example, {"a":[1,2]} becomes {\n\t"a":[\n\t\t1,\n\t\t2\n\t]\n}.
     */
    fun formatJson(jsonStr: String?): String {
        try {
            if (jsonStr?.isNotEmpty() != true) {
                return ""
            }
            val sb = StringBuilder()
            var last = '\u0000'
            var current = '\u0000'
            var indent = 0
            var isInQuotationMarks = false
            var i = 0
            while (i < jsonStr.length) {
                last = current
                current = jsonStr[i]
                when (current) {
                    '"' -> {
                        // A quote preceded by a backslash is treated as escaped and does not end
                        // the string.
                        if (last != '\\') {
                            isInQuotationMarks = !isInQuotationMarks
                        }
                        sb.append(current)
                    }
                    '{', '[' -> {
                        sb.append(current)
                        if (!isInQuotationMarks) {
                            indent++
                            sb.append('\n')
                            addIndentBlank(sb, indent)
                        }
                    }
                    '}', ']' -> {
                        // Brackets inside string values are copied without changing the layout or
                        // the indent count.
                        if (!isInQuotationMarks) {
                            indent--
                            sb.append('\n')
                            addIndentBlank(sb, indent)
                        }
                        sb.append(current)
                    }
                    ',' -> {
                        sb.append(current)
                        // Commas inside strings, or after a backslash, stay inline. Other commas
                        // start a new line at the current depth.
                        if (last != '\\' && !isInQuotationMarks) {
                            sb.append('\n')
                            addIndentBlank(sb, indent)
                        }
                    }
                    else -> sb.append(current)
                }
                i++
            }
            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""

    }

    /**
     * Appends one tab per level, so an indent of zero or less adds nothing.
     */
    private fun addIndentBlank(sb: StringBuilder, indent: Int) {
        try {
            for (i in 0 until indent) {
                sb.append('\t')
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Copies every key from source into dest and overwrites any matching key already in dest. Date
     * values are stored as "yyyy-MM-dd HH:mm:ss.SSS" text, and a JSONException from put propagates
     * to the caller.
     */
    @Throws(JSONException::class)
    fun mergeJSONObject(source: JSONObject, dest: JSONObject) {
        val itr = source.keys()
        while (itr.hasNext()) {
            val key = itr.next()
            val value = source[key]
            if (value is Date) {
                synchronized(mDateFormat) {
                    dest.put(key, mDateFormat.format(value))
                }
            } else {
                dest.put(key, value)
            }

        }
    }

    /**
     * Drops leading and trailing characters <= ' '. For example, "  ab " becomes "ab". Empty input
     * returns "UNKNOWN", while input made only of whitespace returns "".
     */
    fun getNotNullStr(str: String): String {
        if (!TextUtils.isEmpty(str)) {
            var st = 0
            var end = str.length - 1
            var leadingMarginSpan = false
            while (st <= end) {
                val whitespace = str[(if (leadingMarginSpan) end else st)] <= ' '
                if (leadingMarginSpan) {
                    if (!whitespace) break
                    end--
                } else {
                    if (!whitespace) leadingMarginSpan = true else st++
                }
            }
            return str.subSequence(st, end + 1).toString()
        }
        return "UNKNOWN"
    }

    /**
     * 获取IP地址
     */
    fun getIpAddress(context: Context): String? {
        // Returns null when no network is connected or the active type is neither mobile nor
        // Wi-Fi.
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        if (info != null && info.isConnected) {
            when {
                info.type == ConnectivityManager.TYPE_MOBILE -> {//当前使用2G/3G/4G网络
                    return getIPfor4G()
                }
                info.type == ConnectivityManager.TYPE_WIFI -> {//当前使用无线网络
                    return getIPforWIFI(context)
                }
                else -> return null
            }
        }
        return null
    }

    /**
     * 获取4G IP
     */
    private fun getIPfor4G(): String {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, or ""
            // when there is none or a SocketException occurs.
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf = en.nextElement()
                val enumIPAddr = intf.inetAddresses
                while (enumIPAddr.hasMoreElements()) {
                    val inetAddress = enumIPAddr.nextElement()
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        return inetAddress.getHostAddress()
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * 获取WIFI IP
     */
    private fun getIPforWIFI(context: Context): String {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        // WifiManager reports the address as an int with the first octet in the lowest byte.
        val i = wifiInfo.ipAddress
        return int2StringForIP(i)
    }

    /**
     * 将获取的int转为真正的ip地址
     *
     * @param ip ip的整数形式
     * @return 点分形式的ip字符串
     */
    private fun int2StringForIP(ip: Int): String {
        // Reads the bytes from low to high. For example, 0x0101A8C0 gives 192.168.1.1.
        return (ip and 0xFF).toString() + "." +
                (ip shr 8 and 0xFF) + "." +
                (ip shr 16 and 0xFF) + "." +
                (ip shr 24 and 0xFF)
    }


    /**
     * 判断当前网络是4G 或者wifi
     *
     * @return true 是差网，false 是好网
     */
    fun isBadNetwork(): Boolean {
        // Starts as true, so a missing or unavailable network counts as bad. Only Wi-Fi and mobile
        // LTE count as good. Other mobile subtypes and other types count as bad. App.getInstance()
        // must already be available.
        var isConnected = true
        val cm = App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        if (netInfo != null && netInfo.isAvailable) {

            val nType = netInfo.type
            if (nType == ConnectivityManager.TYPE_WIFI) {//wifi 网络
                isConnected = false
            } else if (nType == ConnectivityManager.TYPE_MOBILE && netInfo.subtype == TelephonyManager.NETWORK_TYPE_LTE) {//LTE Network
                isConnected = false
            } else {
                isConnected = true
            }

        }
        return isConnected
    }

}
