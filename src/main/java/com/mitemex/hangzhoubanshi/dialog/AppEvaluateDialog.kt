/*
 * Centered modal dialog that asks the user to rate the app. It shows a title, falling back to the
 * default question when the title is empty, and shows the description only when one is given. Each
 * of its three buttons closes the dialog and then calls the matching method on the listener set
 * through setListener.
 */
package com.mitemex.hangzhoubanshi.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.mitemex.hangzhoubanshi.R

class AppEvaluateDialog(
    context: Context,
    private val title: String = "喜欢“杭州城市大脑”吗？",
    private val desc: String = ""
) :
    Dialog(context) {

    private var mListener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_app_evaluate)
        window?.setGravity(Gravity.CENTER)
        // Both calls make the dialog modal, so only the three buttons can close it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
        initListener()
    }

    private fun initView() {
        // An empty title passed in explicitly still shows the default question.
        if (title == "") {
            findViewById<TextView>(R.id.tv_title).text = "喜欢“杭州城市大脑”吗？"
        } else {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        // For example, the default desc of "" hides the description view; any non-empty text makes
        // it visible.
        if (desc == "") {
            findViewById<TextView>(R.id.tv_desc).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_desc).text = desc
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_praise).setOnClickListener {
            // The dialog is dismissed before the callback runs, and the callback is skipped when
            // no listener is set.
            dismiss()
            mListener?.praise()
        }
        findViewById<TextView>(R.id.tv_debunk).setOnClickListener {
            dismiss()
            mListener?.debunk()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            mListener?.cancel()
        }
    }

    interface Listener {
        fun praise()
        fun debunk()
        fun cancel()
    }

    /**
     * The listener is read at click time, so setting it after show still takes effect.
     */
    fun setListener(l: Listener) {
        this.mListener = l
    }
}
