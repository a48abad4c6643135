/*
 * Keeps at most one loading dialog from this object open: show dismisses the previous one before
 * opening a non-cancelable dialog, and cancel clears the reference.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.app.Dialog
import android.content.Context
import com.mitemex.hangzhoubanshi.R

object LoadingDialog {

    private var dialog: Dialog? = null

    fun show(context: Context) {
        cancel()
        dialog = Dialog(context,  R.style.LoadingDialog)
        dialog?.setContentView(R.layout.dialog_loading)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
    }

    fun cancel() = dialog?.dismiss().also { dialog = null }

}
