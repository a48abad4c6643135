/*
 * Confirm/cancel dialog configured through chained calls. Its views are looked up in onCreate,
 * which create() runs, so initCreate has to come first: before that, the lateinit fields are unset
 * and any setter throws UninitializedPropertyAccessException. The usual order is initCreate, then
 * the title, message, button text and listener setters, then show. Each button calls the listener
 * first and dismisses the dialog afterwards.
 */
package com.mitemex.hangzhoubanshi.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.mitemex.hangzhoubanshi.R

/**
 *通用确定和取消按钮的弹窗
 */
class ConfirmAndCancelDialog : Dialog {
    /**
     * These are assigned only in onCreate; the setters below depend on that having run.
     */
    private lateinit var titleText: TextView
    private lateinit var contentText: TextView
    private lateinit var btnConfirm: Button
    private lateinit var btnCancel: Button
    /**
     * Nullable, so buttons still close the dialog when no listener has been set.
     */
    private var onConfirmOrCancel: OnConfirmOrCancelListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_confirm_cancel)
        // Only outside touches are blocked; the back key can still close the dialog without
        // calling the listener.
        setCanceledOnTouchOutside(false)

        //初始化弹窗的一些控件
        this.titleText = this.findViewById(R.id.popup_title)
        this.contentText = this.findViewById(R.id.popup_msg)
        this.btnConfirm = this.findViewById(R.id.popup_confirm)
        this.btnCancel = this.findViewById(R.id.popup_cancel)
        /*'确定’按钮点击事件*/
        this.btnConfirm.setOnClickListener {
            onConfirmOrCancel?.onConfirm()
            this.dismiss()
        }
        /*'取消’按钮点击事件*/
        this.btnCancel.setOnClickListener {
            onConfirmOrCancel?.onCancel()
            this.dismiss()
        }
        /*实例化控件*/
        this.initView()

    }

    /**
     * 实例化控件
     */
    private fun initView() {
        // Default title, set during onCreate, so an initTitle called after initCreate replaces it.
        titleText.text = "提示"
    }

    /**
     * 记得首先调用此方法进行实例化及控件样式显示
     */
    fun initCreate(): ConfirmAndCancelDialog {
        // create() runs onCreate here, which binds the views the setters need.
        this.create()
        return this
    }

    /**
     * 标题
     */
    fun initTitle(title: String): ConfirmAndCancelDialog {
        this.titleText.text = title
        return this
    }

    /**
     * 文本
     */
    fun initMessage(msg: String): ConfirmAndCancelDialog {
        this.contentText.text = msg
        return this
    }


    /**
     * 确定按钮文本内容
     */
    fun onConfirm(strText: String): ConfirmAndCancelDialog {
        // Changes only the button label; the click action comes from initListener.
        this.btnConfirm.text = strText
        return this
    }

    /**
     * 取消按钮上的文本内容
     */
    fun onCancel(strText: String): ConfirmAndCancelDialog {
        this.btnCancel.text = strText
        return this
    }

    /**
     * Replaces any previous listener; the last one set is used.
     */
    fun initListener(listener: OnConfirmOrCancelListener): ConfirmAndCancelDialog {
        this.onConfirmOrCancel = listener
        return this
    }

    interface OnConfirmOrCancelListener {
        fun onConfirm()
        fun onCancel()
    }


}
