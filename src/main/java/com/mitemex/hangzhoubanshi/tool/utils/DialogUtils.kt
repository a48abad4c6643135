/*
 * Builds and shows two stock alert dialogs. One is a fixed notice that an item was saved to the
 * favourites. The other has a single button and reports that button's text back to a listener.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.app.AlertDialog
import android.content.Context

/**
 * 常用提示弹窗
 */
object DialogUtils {

    interface DialogButtonClickListener {
        fun onButtonClick(str: String)
    }

    /**
     * 收藏成功提示
     */
    fun showDialogWithCollect(context: Context) {
        AlertDialog.Builder(context)
            .setTitle("收藏成功")
            .setMessage("可在“我的-我的收藏”中查看")
            .setPositiveButton("知道了") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * 只有一个按钮的提示框，点击按钮后关闭并回调按钮文字
     */
    fun showDialogWithOneButton(
        context: Context,
        title: String,
        msg: String,
        buttonText: String,
        listener: DialogButtonClickListener?
    ) {
        // The dialog is not cancelable, so back and outside taps do nothing and the button is the
        // only way out. The listener, when there is one, is therefore called on every close.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(buttonText) { dialog, _ ->
                dialog.dismiss()
                listener?.onButtonClick(buttonText)
            }
            .show()
    }
}
