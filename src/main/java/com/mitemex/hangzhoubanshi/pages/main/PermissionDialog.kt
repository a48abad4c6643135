/*
 * Non-cancellable permission notice whose only exit is btn_commit. Tapping it dismisses the dialog
 * and then calls the listener's jump. Without initListener, the button just closes it.
 */
package com.mitemex.hangzhoubanshi.pages.main

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R

class PermissionDialog : Dialog {

    private var mListener: Listener? = null

    constructor(context: Context) : super(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_permission)
        window?.setBackgroundDrawable(BitmapDrawable())

        setCanceledOnTouchOutside(false)
        setCancelable(false)

        initView()
    }

    fun initListener(l: Listener): PermissionDialog {
        mListener = l
        return this
    }

    private fun initView() {
        findViewById<TextView>(R.id.btn_commit).setOnClickListener {
            // Dismiss comes before jump, so the dialog is already closing by the time the listener
            // acts.
            this.dismiss()
            mListener?.jump()
        }
    }

    interface Listener {
        fun jump()
    }
}
