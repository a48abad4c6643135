/*
 * Shows a full-width message dialog with a title, a message and one confirm button, which notifies
 * OnConfirmListener.onConfirm and then dismisses. The views are bound in onCreate. Callers must
 * therefore run initCreate before initTitle, initMessage or onConfirm, because those write to
 * lateinit views and would throw if called first. initMessage turns the tail of the message, from
 * the marker text to the end, into a link that calls the listener's call method, and adds a
 * long-click hook on the message.
 */
package com.mitemex.hangzhoubanshi.pages.login

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.app.Dialog

import com.mitemex.hangzhoubanshi.R

class LoginMsgDialog : Dialog {

    private lateinit var titleText: TextView
    private lateinit var contentText: TextView
    private lateinit var btnConfirm: TextView
    /**
     * Read at click time, so initListener may come before or after initMessage.
     */
    private var onConfirmOrCancel: OnConfirmListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_login_msg)
        val window: Window? = window
        // Width fills the screen and height wraps the content.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(false)
        titleText = findViewById(R.id.dialog_title)
        contentText = findViewById(R.id.dialog_msg)
        btnConfirm = findViewById(R.id.dialog_confirm)
        btnConfirm.setOnClickListener {
            onConfirmOrCancel?.onConfirm()
            dismiss()
        }
        initView()

    }

    private fun initView() {
        // Default title, which a later initTitle call replaces.
        titleText.text = "提示"
    }

    fun initCreate(): LoginMsgDialog {
        create()
        return this
    }

    fun initTitle(title: String): LoginMsgDialog{
        // An empty title hides the title view; any other value shows it again.
        if (title.isEmpty()){
            titleText.visibility=View.GONE
        }else{
            titleText.visibility=View.VISIBLE
        }
        titleText.text = title
        return this
    }


    /**
     * 拨打电话判断
     */
    private fun startIndex(msg: String): Int {
        // Returns -1 when msg lacks the marker, and initMessage then shows msg as plain text.
        val spaceIndex = msg.indexOf("96225-6")
        return spaceIndex
    }

    fun initMessage(msg:String): LoginMsgDialog{
        var spannableString = SpannableStringBuilder(msg)
        var clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onConfirmOrCancel?.call()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#317dff")
                //去除超链接的下划线
                ds.isUnderlineText = false
            }
        }
        val spaceIndex = startIndex(msg)
        // Without the marker, msg is displayed as plain text. With it, the
        // link runs from the marker to the end of msg; for example, a marker at index 10 in a
        // 20-character msg spans 10 to 20.
        if (spaceIndex != -1) {
            spannableString.setSpan(
                clickableSpan,
                spaceIndex,
                msg.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // LinkMovementMethod routes taps on the span to onClick; without it the link text
            // would not respond.
            contentText.movementMethod = LinkMovementMethod.getInstance()
            contentText.text = spannableString
            // Returning true consumes the long press; this listener is only attached when the
            // marker is present.
            contentText.setOnLongClickListener {
                onConfirmOrCancel?.onLongClick()
                true
            }
        } else {
            contentText.text = msg
        }

        return this
    }

    /**
     * Changes only the button label; the click behaviour set in onCreate stays as it is.
     */
    fun onConfirm(strText: String): LoginMsgDialog{
        btnConfirm.text = strText
        return this
    }

    fun initListener(listener: OnConfirmListener): LoginMsgDialog{
        onConfirmOrCancel = listener
        return this
    }

    interface OnConfirmListener {
        fun onConfirm()
        fun onLongClick()
        fun call()
    }
}
