/*
 * Opens NavigationActivity for a route between two NaviLatLng points, with one method per travel
 * mode; both build the same Intent and differ only in the "type" extra.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice.navi

import android.content.Context
import android.content.Intent

import com.amap.api.navi.model.NaviLatLng

object NavigationUtils {
    /**
     * 驾车导航
     */
    fun naviDrive(context: Context, start: NaviLatLng, end: NaviLatLng) {
        val intent = Intent(context, NavigationActivity::class.java)
        intent.putExtra("start", start)
        intent.putExtra("end", end)
        // NavigationActivity must read these same three keys; "drive" and "walk" are the two type
        // values sent from here.
        intent.putExtra("type", "drive")
        context.startActivity(intent)
    }
    /**
     * 步行导航
     */
    fun naviWalk(context: Context, start: NaviLatLng, end: NaviLatLng) {
        val intent = Intent(context, NavigationActivity::class.java)
        intent.putExtra("start", start)
        intent.putExtra("end", end)
        intent.putExtra("type", "walk")
        context.startActivity(intent)
    }

}
