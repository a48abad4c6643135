/*
 * Shows a centered toast built from a custom layout, with a message and an optional status icon.
 * One instance is kept in the companion object and created lazily from the application context
 * using double-checked locking. showMsg reuses the same Toast and view on every call. cancel drops
 * both the Toast and the singleton, so the next getInstance builds a fresh one.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.mitemex.hangzhoubanshi.R

/**
 * Description:自定义吐司
 */
class ToastUtils private constructor(context: Context) {
    private var toast: Toast? = null

    init {
        // Inflated with no parent. The layout must contain tv_msg and ic_toast, which showMsg
        // looks up on each call.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_ylb_toast, null)
        toast = Toast(context)
        toast!!.setGravity(Gravity.CENTER, 0, 0)
        toast!!.view = view
    }

    /**
     * @param duration 毫秒(ms)
     */
    fun showMsg(toastMsg: String, type: Int, duration: Int) {
        if (TextUtils.isEmpty(toastMsg)) return
        // Toast offers only two lengths, so the millisecond value only chooses between them: up to
        // 2000 gives LENGTH_SHORT, and 3000, for example, gives LENGTH_LONG.
        if (duration <= 2000) {
            toast!!.duration = Toast.LENGTH_SHORT
        } else {
            toast!!.duration = Toast.LENGTH_LONG
        }
        val tvMsg = toast!!.view!!.findViewById<TextView>(R.id.tv_msg)
        val icToast = toast!!.view!!.findViewById<ImageView>(R.id.ic_toast)
        tvMsg.text = toastMsg
        // 单例复用同一个视图，先恢复图标可见
        icToast.visibility = View.VISIBLE
        // Types 1 to 4 select the success, fail, warn and error icons; any other value hides the
        // icon.
        when (type) {
            1 -> icToast.setImageResource(R.drawable.ic_ylb_toast_success)
            2 -> icToast.setImageResource(R.drawable.ic_ylb_toast_fail)
            3 -> icToast.setImageResource(R.drawable.ic_ylb_toast_warn)
            4 -> icToast.setImageResource(R.drawable.ic_ylb_toast_error)
            else -> icToast.visibility = View.GONE
        }
        toast!!.show()
    }

    /**
     * After this call the instance holds no Toast and must not be used again; obtain another one
     * through getInstance.
     */
    fun cancel() {
        if (toast != null) {
            toast!!.cancel()
            toast = null
        }
        mToastUtils = null
    }

    companion object {
        /**
         * Volatile, so the unlocked null check sees a fully published instance.
         */
        @Volatile
        private var mToastUtils: ToastUtils? = null

        fun getInstance(context: Context): ToastUtils? {
            if (mToastUtils == null) {
                synchronized(ToastUtils::class.java) {
                    if (mToastUtils == null) {
                        // Uses the application context so the singleton does not hold on to the
                        // caller's Context.
                        mToastUtils = ToastUtils(context.applicationContext)
                    }
                }
            }
            return mToastUtils
        }
    }
}
