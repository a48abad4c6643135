package com.mitemex.hangzhoubanshi.pages.cityservice

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 地图页场景横向指示器: a CommonNavigator whose tabs keep their own width (adjustMode false) and
 * scroll in a line.
 */
class LinearIndexAdapter(context: Context) : CommonNavigator(context) {
    var adjustMode: Boolean
        @JvmName("adjustMode") get() = isAdjustMode
        @JvmName("adjustMode") set(value) {
            isAdjustMode = value
        }
}
