/*
 * Shows the privacy consent dialog. onCreate fills a fixed layout and builds the text with a bold
 * title and two tappable agreement names. It then wires the agree and disagree buttons to the
 * lambdas set through setYesOnclickListener and setNoOnclickListener. The dialog cannot be
 * cancelled by back or by a tap outside it, and the buttons only call those lambdas, so the caller
 * must dismiss it.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.pages.launch.PolicyActivity

/**
 * 隐私政策和服务协议弹窗
 *
 * 《隐私政策》《服务协议》可点击查看；只能通过“同意”或“不同意”关闭。
 */
class PermissionDialogView(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * Both listeners are read when a button is tapped, not when it is wired, so a listener set
     * after show still takes effect; while it is null, a tap does nothing.
     */
    private var yesOnclickListener: (() -> Unit)? = null
    private var noOnclickListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_permission_dialog)
        // 必须选择同意或不同意
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val content = findViewById<TextView>(R.id.tv_permission_content)
        content.text = buildContent()
        // Without LinkMovementMethod the ClickableSpans added by linkTo never receive taps; the
        // transparent highlight hides the background a pressed link would otherwise get.
        content.movementMethod = LinkMovementMethod.getInstance()
        content.highlightColor = ContextCompat.getColor(context, android.R.color.transparent)

        findViewById<TextView>(R.id.tv_permission_yes).setOnClickListener { yesOnclickListener?.invoke() }
        findViewById<TextView>(R.id.tv_permission_no).setOnClickListener { noOnclickListener?.invoke() }
    }

    /**
     * 设置“同意”按钮的点击事件
     */
    fun setYesOnclickListener(listener: () -> Unit) {
        yesOnclickListener = listener
    }

    /**
     * 设置“不同意”按钮的点击事件
     */
    fun setNoOnclickListener(listener: () -> Unit) {
        noOnclickListener = listener
    }

    private fun buildContent(): SpannableString {
        val title = context.getString(R.string.launch_permission_title)
        val text = SpannableString(title + "\n\n" + context.getString(R.string.launch_permission_content))
        text.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        linkTo(text, context.getString(R.string.launch_privacy_policy), "private")
        linkTo(text, context.getString(R.string.launch_service_agreement), "user")
        return text
    }

    // 协议名称点击后打开对应的协议页面
    private fun linkTo(text: SpannableString, name: String, type: String) {
        // Only the first occurrence of the name becomes a link; if the content string does not
        // contain it, the text stays plain. The type string tells PolicyActivity which agreement
        // to show.
        val start = text.indexOf(name)
        if (start < 0) return
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PolicyActivity.start(context, type)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.colorPrimary)
                ds.isUnderlineText = false
            }
        }, start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
