/*
 * Shows a real-name failure message passed in the intent; the back icon and the commit button both
 * close the screen through back().
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity

class AlipayRealFailedActivity : BlackBaseActivity() {
	companion object {
		const val CODE = 1024
		const val TAG = "AlipayRealFailed"

		const val KEY_FAILED_MSG = "KEY_FAILED_MSG"
	}

	override fun getLayoutId(): Int {
		return R.layout.activity_alipay_real_failed
	}

	override fun initWindow() {
		findViewById<TextView>(R.id.tv_filed_msg).text = intent.getStringExtra(KEY_FAILED_MSG)
		findViewById<ImageView>(R.id.iv_back).setOnClickListener { back() }
		findViewById<Button>(R.id.btn_commit).setOnClickListener { back() }
	}

	/**
	 * Always returns RESULT_OK with an empty Intent. AlipayRealNameActivity treats request 1006
	 * with RESULT_OK as a signal to finish itself too.
	 */
	private fun back() {
		setResult(Activity.RESULT_OK, Intent())
		finish()
	}
}
