/*
 * Click listener that runs func only when more than doubleTime milliseconds have passed since the
 * last accepted click; a doubleTime of zero or less runs every click.
 */
package com.mitemex.hangzhoubanshi

import android.view.View

/**
 * 快速点击限制
 */
class DoubleClick(
        private var doubleTime: Long = 500,
        private val func: () -> Unit//点击回调
) : View.OnClickListener {
    /**
     * Starts at construction time, so a click within doubleTime of creating the listener is also
     * dropped.
     */
    private var mLastClickTime = System.currentTimeMillis()

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        if (doubleTime > 0) {
            val now = System.currentTimeMillis()
            if (now - mLastClickTime > doubleTime) {
                mLastClickTime = now
                func()
            } else {
                return
            }
        } else {
            func()
        }
    }
}
