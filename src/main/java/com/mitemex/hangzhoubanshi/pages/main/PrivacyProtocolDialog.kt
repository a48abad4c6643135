/*
 * Privacy agreement dialog with two tappable areas: the first dismisses and calls confirm, the
 * second dismisses and calls cancel. It never calls setCancelable(false), so the back key can
 * close it without calling either listener method.
 */
package com.mitemex.hangzhoubanshi.pages.main

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.RelativeLayout
import com.mitemex.hangzhoubanshi.R

/**
 * 隐私协议弹窗
 */
class PrivacyProtocolDialog(context: Context) : Dialog(context) {

    private var listener: OnListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_protocol)
        window?.setBackgroundDrawable(BitmapDrawable())

        findViewById<RelativeLayout>(R.id.privacy_procotol_fir_rl).setOnClickListener {
            this.dismiss()
            listener?.confirm()
        }
        findViewById<RelativeLayout>(R.id.privacy_procotol_sec_rl).setOnClickListener {
            this.dismiss()
            listener?.cancel()
        }
    }

    /**
     * Returns this so the call can be chained before show(). The listener is kept until replaced.
     */
    fun initListener(l: OnListener): PrivacyProtocolDialog {
        listener = l
        return this
    }

    interface OnListener {
        fun cancel()
        fun confirm()
    }
}
