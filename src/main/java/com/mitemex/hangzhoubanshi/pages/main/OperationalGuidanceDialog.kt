/*
 * Full-screen, non-cancellable guide dialog with two steps: ll_1 shows first, its next button
 * swaps to ll_2, and ll_2's button closes the dialog. Attaching to the window writes
 * KEY_FIRST_LAUNCHER_APP as false, so the guide counts as seen as soon as it appears. The dismiss
 * override and its mDismissing flag let onStop and the last step share one close path that
 * notifies the listener.
 */
package com.mitemex.hangzhoubanshi.pages.main

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils

class OperationalGuidanceDialog : Dialog {
    companion object {
        const val KEY_FIRST_LAUNCHER_APP = "KEY_FIRST_LAUNCHER_APP"
    }

    private var mListener: Listener? = null
    /**
     * True only while super.dismiss is running.
     */
    private var mDismissing = false

    constructor(context: Context) : super(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_operational_guidance)
        // The empty drawable removes the default dialog frame. With zero padding and MATCH_PARENT
        // sizes, the layout fills the screen under a 0.55 dim.
        window?.setBackgroundDrawable(BitmapDrawable())
        val params = window?.attributes
        params?.dimAmount = 0.55f
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = params
        window?.attributes
        window?.setGravity(Gravity.START or Gravity.TOP)

        setCanceledOnTouchOutside(false)
        // The back key and outside touches cannot close it, so only the step buttons or onStop end
        // the guide.
        setCancelable(false)
        initView()
        initListener()
    }

    fun initListener(l: Listener): OperationalGuidanceDialog {
        mListener = l
        return this
    }

    override fun onStart() {
        super.onStart()
    }

    fun initView() {
        findViewById<FrameLayout>(R.id.ll_1).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.ll_2).visibility = View.GONE
    }

    fun initListener() {
        findViewById<ImageView>(R.id.iv_1_next).setOnClickListener {
            findViewById<FrameLayout>(R.id.ll_1).visibility = View.GONE
            findViewById<FrameLayout>(R.id.ll_2).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_2_next).setOnClickListener {
            dismiss()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SPUtils.saveBoolean(KEY_FIRST_LAUNCHER_APP, false)
    }

    override fun onStop() {
        super.onStop()
        dismiss()
    }

    override fun dismiss() {
        // super.dismiss runs onStop, which calls dismiss again. The flag makes that nested call
        // return at once instead of recursing and notifying twice.
        if (mDismissing) return
        mDismissing = true
        super.dismiss()
        mDismissing = false
        // onCancel fires once per close, whether from the last step or from onStop.
        mListener?.onCancel()
    }

    interface Listener {
        fun onCancel()
    }
}
