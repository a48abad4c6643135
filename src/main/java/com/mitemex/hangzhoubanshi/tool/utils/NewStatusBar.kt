/*
 * Makes the status bar transparent and lets the activity's content draw beneath it, then passes
 * darkIcons on to StatusBarUtil.setIconMode. A context that is not an Activity is ignored.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * 沉浸式状态栏：内容延伸到透明的状态栏下
 */
object NewStatusBar {

    /**
     * @param darkIcons true 为深色图标（页面顶部为浅色），false 为浅色图标
     */
    fun init(context: Context, darkIcons: Boolean) {
        val activity = context as? Activity ?: return
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // statusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent flag cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // ORs the layout flags into the existing ones, so flags set elsewhere are kept.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        StatusBarUtil.setIconMode(activity, darkIcons)
    }
}
