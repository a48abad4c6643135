/*
 * Reports whether the network is up, by way of NetUtil, and whether a location provider is
 * switched on.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.content.Context
import android.location.LocationManager

/**
 * 手机网络与定位服务状态
 */
object MobileUtils {

    fun isNetworkEnable(context: Context): Boolean = NetUtil.isNetworkAvailable(context)

    /**
     * GPS 或网络定位是否打开
     */
    fun isLocServiceEnable(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            ?: return false
        // True when either the GPS or the network provider is enabled, so network-only location
        // counts as on.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
