/*
 * Shows a confirmation dialog with a title, a message and one or two buttons. The constructors
 * only store texts, colors and the listener, and onCreate applies them to the layout_custom_dialog
 * views. An empty string keeps the layout's default button text or color, but hides the title or
 * message view. Either button dismisses the dialog and then calls the matching listener method.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R

/**
 * 自定义弹窗
 *
 * @param context
 * @param onBtnClickListener 点击确定按钮的回调
 * @param appTitle           弹窗标题
 * @param tips               提示信息
 * @param sure               确定按钮
 * @param cancel             取消按钮
 * @param sureColor          确定按钮的字体颜色
 */
class CustomDialog : Dialog {
    private var appTitle: String = ""
    private var tips: String = ""
    private var sure: String = ""
    private var cancel: String = ""
    private var sureColor: String = ""
    private var cancelColor: String = ""
    /**
     * Can be null only through the seven-argument constructor; a button then just dismisses.
     */
    private var onBtnClickListener: OnBtnClickListener? = null
    private var oneBtn = false

    constructor(
        context: Context,
        onBtnClickListener: OnBtnClickListener,
        appTitle: String,
        tips: String
    ) : super(context) {
        this.onBtnClickListener = onBtnClickListener
        this.appTitle = appTitle
        this.tips = tips
    }


    constructor(
         context: Context,onBtnClickListener: OnBtnClickListener,appTitle: String,tips: String, sure: String, cancel: String):super(context){
        this.onBtnClickListener = onBtnClickListener
        this.appTitle = appTitle
        this.tips = tips
        this.sure = sure
        this.cancel = cancel
    }

    /**
     * Color strings given here are passed to Color.parseColor in onCreate.
     */
    constructor(
        context: Context,
        onBtnClickListener: OnBtnClickListener,
        appTitle: String,
        tips: String,
        sure: String,
        cancel: String,
        sureColor: String,
        cancelColor: String
    ) : super(context) {
        this.onBtnClickListener = onBtnClickListener
        this.appTitle = appTitle
        this.tips = tips
        this.sure = sure
        this.cancel = cancel
        this.sureColor = sureColor
        this.cancelColor = cancelColor
    }

    /**
     * Single-button variant: oneBtn becomes true whatever the oneBtn argument is, and the cancel
     * text and color stay empty.
     */
    constructor(
        context: Context,
        onBtnClickListener: OnBtnClickListener?,
        appTitle: String,
        tips: String,
        sure: String,
        sureColor: String,
        oneBtn: Boolean
    ) : super(context) {
        this.onBtnClickListener = onBtnClickListener
        this.appTitle = appTitle
        this.tips = tips
        this.sure = sure
        this.sureColor = sureColor
        this.oneBtn = true
    }


    interface OnBtnClickListener {
        fun onConfirm()
        fun onCancel()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_custom_dialog)
        // An empty drawable replaces the default window background, so only the layout's own
        // background shows.
        window!!.setBackgroundDrawable(BitmapDrawable())
        val lp: WindowManager.LayoutParams = window!!.attributes
        lp.dimAmount = 0.4f
        // Fixed width of 270 dp in pixels, for example 540 px at density 2.0.
        lp.width = (270 * context.resources.displayMetrics.density).toInt()
        window!!.attributes = lp

        // Back presses and outside touches do not close it; the button handlers below do.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        if (!TextUtils.isEmpty(appTitle)) {
            findViewById<TextView>(R.id.appTitleText).visibility = View.VISIBLE
            findViewById<TextView>(R.id.appTitleText).setText(appTitle)
        } else {
            findViewById<TextView>(R.id.appTitleText).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(tips)) {
            findViewById<TextView>(R.id.tipsText).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tipsText).text = tips
        } else {
            findViewById<TextView>(R.id.tipsText).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(sureColor)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            findViewById<TextView>(R.id.sureText).setTextColor(Color.parseColor(sureColor))
        }
        if (!TextUtils.isEmpty(sure)) {
            findViewById<TextView>(R.id.sureText).text =  sure
        }
        if (!TextUtils.isEmpty(cancelColor)) {
            findViewById<TextView>(R.id.cancelText)?.setTextColor(Color.parseColor(cancelColor))
        }
        if (!TextUtils.isEmpty(cancel)) {
            findViewById<TextView>(R.id.cancelText)?.text =  cancel
        }
        // With one button, cancel and the divider are hidden and sure uses selector_dialog_btn;
        // with two, sure uses selector_dialog_right_btn beside cancel.
        if (oneBtn){
            findViewById<TextView>(R.id.cancelText).visibility = View.GONE
            findViewById<View>(R.id.divide).visibility = View.GONE
            findViewById<TextView>(R.id.sureText).setBackgroundResource(R.drawable.selector_dialog_btn)
        }else{
            findViewById<TextView>(R.id.cancelText).visibility = View.VISIBLE
            findViewById<View>(R.id.divide).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sureText).setBackgroundResource(R.drawable.selector_dialog_right_btn)
        }

       findViewById<TextView>(R.id.cancelText)?.setOnClickListener {
           dismiss()
           onBtnClickListener?.onCancel()
       }
        findViewById<TextView>(R.id.sureText).setOnClickListener {
            dismiss()
            onBtnClickListener?.onConfirm()
        }


    }

}
