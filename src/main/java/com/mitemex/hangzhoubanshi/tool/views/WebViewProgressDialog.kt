/*
 * Shows a transparent, undimmed progress dialog with the full-screen flag, centered on screen,
 * using the CustomProgressDialog style and a fixed layout. Each showDialog call rebuilds the
 * content and window settings, stores the optional listener, reapplies the cancelable flag saved
 * by setCancelable, and then shows the dialog. A cancel calls the listener, clears any image
 * animation and dismisses the dialog. Any exception during setup is printed rather than thrown.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import com.mitemex.hangzhoubanshi.R

@Suppress("DEPRECATION")
class WebViewProgressDialog : Dialog {


    /**
     * Records the flag for showDialog to reuse and applies it to the dialog.
     */
    override fun setCancelable(b: Boolean) {
        bCancelable = b
        super.setCancelable(b)
    }

    private var oLsner: onProcessDialogListener? = null

    /**
     * Starts true, so showDialog leaves the dialog cancelable unless setCancelable(false) was
     * called before it.
     */
    private var bCancelable: Boolean = true

    constructor(context: Context) : super(
        context,
        R.style.CustomProgressDialog
    )


    private var imageView: ImageView? = null

    @JvmOverloads
    fun showDialog(lsn: onProcessDialogListener? = null) {
        try {


            setContentView(
                R.layout.layout_webview_progress_dialog
            )// 定义对话框布局
            val window = window!!
            val params = window.attributes
            window.setBackgroundDrawable(BitmapDrawable()) //透明背景
            params.dimAmount = 0.0f //对话框后面的区域不变暗
            params.gravity = Gravity.CENTER //设显示在中间
            window.attributes = params

            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) //全屏

            setCanceledOnTouchOutside(false)


            oLsner = lsn
            //默认是可以取消的
            setCancelable(bCancelable)


            // The listener is told about the cancel before the dialog is dismissed.
            setOnCancelListener {
                oLsner?.onCancelled()
                imageView?.clearAnimation()
                dismiss()
            }
            show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 对话框取消监听器
     */
    interface onProcessDialogListener {
        fun onCancelled()
    }

    /**
     * Left empty, so Dialog's default focus handling does not run.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
    }
}
