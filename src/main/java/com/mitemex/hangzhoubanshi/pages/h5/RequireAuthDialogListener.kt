/*
 * Handles both buttons of the fragment's customDialog. Confirm clears the saved ID card, starts
 * RealNameActivity for a result with REQUEST_REAL_NAME and isH5ToReal set to "1", then dismisses
 * the dialog. Cancel dismisses it and finishes the hosting activity with the page-finish
 * animation.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.content.Intent

import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.mine.activity.RealNameActivity
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog

class RequireAuthDialogListener(private val fragment: WebViewFragment) : CustomDialog.OnBtnClickListener {

    override fun onConfirm() {
        SPUtils.saveUserIDCard(null)
        val intent = Intent(fragment.activity, RealNameActivity::class.java)
        intent.putExtra("isH5ToReal", "1")
        fragment.activity!!.startActivityForResult(intent, fragment.REQUEST_REAL_NAME)
        fragment.customDialog?.dismiss()
    }

    override fun onCancel() {
        fragment.customDialog?.dismiss()
        fragment.activity!!.finish()
        BaseActivity.pageFinishAnim(fragment.activity)
    }

}
