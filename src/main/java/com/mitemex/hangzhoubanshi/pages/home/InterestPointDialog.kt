/*
 * Full-screen, non-cancelable dialog that lists the given tags in a three-column grid. Confirm
 * passes the selected beans to the listener, and cancel calls the listener's cancel; both then
 * dismiss. The listener is attached through the chainable initListener, and without one both
 * buttons only dismiss. The adapter works on the caller's list, so toggling a tag changes the
 * caller's beans directly.
 */
package com.mitemex.hangzhoubanshi.pages.home

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.R

class InterestPointDialog(context: Context, private val data: List<InterestPointBean>) :
    Dialog(context, R.style.Theme_dialog) {

    private lateinit var mAdapter: InterestPointAdapter
    private var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature must run before setContentView, or the window rejects it.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_interest_point, null))
        window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // Back presses and outside touches do not dismiss, so only the two buttons close the
        // dialog.
        setCancelable(false)
        initView()

    }
    private fun initView() {
        findViewById<Button>(R.id.dialog_btn_confirm).setOnClickListener {
            listener?.also {
                // Sends a new list of the beans that are currently selected, which is empty when
                // none are chosen.
                it.confirm(mAdapter.data.filter { bean -> bean.isSelected }.toMutableList())
            }
            dismiss()
        }
        findViewById<TextView>(R.id.dialog_tv_cancel).setOnClickListener {
            listener?.also {
                it.cancel()
            }
            dismiss()
        }
        findViewById<RecyclerView>(R.id.dialog_rcv_data).apply {
            layoutManager = GridLayoutManager(context, 3)
            // initView runs from onCreate, so this lateinit is set before any button can be
            // clicked.
            mAdapter = InterestPointAdapter(data)
            adapter = mAdapter
        }
    }

    interface Listener{
        fun confirm(datas: List<InterestPointBean>)
        fun cancel()
    }

    /**
     * Returns the dialog so that setup can be chained, as in dialog.initListener(l).show().
     */
    fun initListener(l:Listener):InterestPointDialog{
        this.listener = l
        return this
    }

    /**
     * After showing, sets full-screen width and height again on the window's attributes.
     */
    override fun show() {
        super.show()
        window?.let {window->
            val attributes = window.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        }
    }
}
