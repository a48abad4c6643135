/*
 * Returns the device IP address from InternalUtils, turning a null result into an empty string.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.content.Context
import com.mitemex.hangzhoubanshi.tool.statistic.InternalUtils

/**
 * 本机 IP 地址，由 [InternalUtils.getIpAddress] 取得；无网络时为空字符串
 */
object IPAddressUtils {

    fun getIPAddress(context: Context): String {
        return InternalUtils.getIpAddress(context) ?: ""
    }
}
