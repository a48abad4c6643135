/*
 * Sets the status bar color and icon shade for an Activity, passing the work to StatusBarUtil2.
 * setColor first darkens the color toward black by alpha. setIconMode calls the two
 * vendor-specific helpers and then, on API 23 and later, sets or clears the light-status-bar flag.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.dranodor.paysdk.statusbar.StatusBarUtil2

/**
 * 状态栏颜色与图标深浅，由 [StatusBarUtil2] 完成
 */
object StatusBarUtil {

    /**
     * 状态栏颜色
     */
    fun setStatusBarColor(activity: Activity, @ColorRes colorRes: Int) {
        // Resolves the resource id to a color int through the activity's context.
        StatusBarUtil2.setStatusBarColor(activity, ContextCompat.getColor(activity, colorRes))
    }

    /**
     * 状态栏颜色，alpha 为叠加的黑色透明度（0-255）
     */
    fun setColor(activity: Activity, color: Int, alpha: Int) {
        StatusBarUtil2.setStatusBarColor(activity, calculateStatusColor(color, alpha))
    }

    /**
     * 深色状态栏图标（浅色背景）
     */
    fun setLightMode(activity: Activity) {
        setIconMode(activity, true)
    }

    /**
     * 浅色状态栏图标（深色背景）
     */
    fun setDarkMode(activity: Activity) {
        setIconMode(activity, false)
    }

    internal fun setIconMode(activity: Activity, darkIcons: Boolean) {
        StatusBarUtil2.setMiuiStatusBarDarkMode(activity, darkIcons)
        StatusBarUtil2.setMeizuStatusBarDarkMode(activity.window, darkIcons)
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is only available from API 23. Only that bit is set or
        // cleared; all other visibility flags in flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            val flags = decorView.systemUiVisibility
            decorView.systemUiVisibility = if (darkIcons) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    private fun calculateStatusColor(color: Int, alpha: Int): Int {
        // With alpha 0 the color is returned as is, including its own alpha. Otherwise Color.rgb
        // gives a fully opaque result.
        if (alpha == 0) return color
        // Each channel is scaled by 1 - alpha/255 and rounded. For example, red 200 with alpha 51
        // gives a = 0.8, and 200 × 0.8 + 0.5 = 160.5, which truncates to 160.
        val a = 1 - alpha / 255f
        val red = (Color.red(color) * a + 0.5).toInt()
        val green = (Color.green(color) * a + 0.5).toInt()
        val blue = (Color.blue(color) * a + 0.5).toInt()
        return Color.rgb(red, green, blue)
    }
}
