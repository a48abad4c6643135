/*
 * Converts between dp and px using the system display density. The dp-to-px methods round to the
 * nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.content.res.Resources

object DensityUtil {

    fun dp2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    fun px2dp(pxValue: Int): Float {
        val scale = Resources.getSystem().displayMetrics.density
        return pxValue / scale
    }

    /**
     * Read once when the object is initialised, whereas dp2px and px2dp query the density on every
     * call.
     */
    var density: Float = Resources.getSystem().displayMetrics.density

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    fun dip2px(dpValue: Float): Int {
        return (dpValue * density + 0.5f).toInt()
    }

    /**
     * px -> dip
     */
    fun px2dip(pxValue: Int): Float {
        return pxValue / density
    }
}
