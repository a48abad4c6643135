/*
 * Hides the soft keyboard for an activity's window.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object ApkUtil {

    /**
     * 收起软键盘
     */
    fun closeKeyboard(activity: Activity) {
        // With no focused view, the decor view still supplies the window token that the input
        // method manager needs.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
