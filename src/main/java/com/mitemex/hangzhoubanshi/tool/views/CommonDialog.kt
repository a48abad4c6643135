/*
 * Shows a view built by the caller in a Dialog with no title bar and a transparent window
 * background, so only the view's own drawing is visible.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window

/**
 * 以传入的视图为内容的通用弹框（无标题、透明背景）
 */
class CommonDialog(context: Context, view: View) : Dialog(context) {

    init {
        // requestWindowFeature must run before setContentView, because a feature request made
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
