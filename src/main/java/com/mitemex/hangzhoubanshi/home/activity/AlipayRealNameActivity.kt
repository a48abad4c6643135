/*
 * Shows the Alipay user details passed in, then posts the Alipay userId to the server and acts on
 * the reply. A reply with identityType "4" either opens ChangePhoneNumberActivity for request 1005
 * or finishes at once with RESULT_OK. Any other reply, or an API error, opens
 * AlipayRealFailedActivity for request 1006. onActivityResult closes the loop: RESULT_OK from 1005
 * repeats the finish-with-success steps, and RESULT_OK from 1006 just finishes. initWindow must
 * set alipayUserInfo before commitUserInfo runs, since both reply branches read it.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.AlipayUserInfo
import com.mitemex.hangzhoubanshi.domain.bean.RealNameResultChangeBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils
import com.mitemex.hangzhoubanshi.tool.user.UserUtil
import com.mitemex.hangzhoubanshi.ui.activities.ChangePhoneNumberActivity
import com.jeremyliao.liveeventbus.LiveEventBus

class AlipayRealNameActivity : BlackBaseActivity() {
	companion object {
		const val CODE = 4101

		const val KEY_USER_INFO = "KEY_USER_INFO"
		/**
		 * Starts the screen without asking for a result, so the RESULT_OK set later only reaches a
		 * caller that launched it with startActivityForResult instead.
		 */
		fun show(context: Context, alipayUserInfo: AlipayUserInfo) {
			val intent = Intent(context, AlipayRealNameActivity::class.java).apply {
				putExtra(KEY_USER_INFO, alipayUserInfo)
			}
			context.startActivity(intent)
		}
	}

	lateinit var alipayUserInfo: AlipayUserInfo

	override fun getLayoutId(): Int {
		return R.layout.activity_alipay_real_name
	}

	override fun initWindow() {
		// Without the extra the screen closes before any view is filled. alipayUserInfo stays
		// uninitialized and no click listener is attached, so commitUserInfo can never run.
		if (intent.getSerializableExtra(KEY_USER_INFO) == null) {
			finish()
			return
		}
		alipayUserInfo = intent.getSerializableExtra(KEY_USER_INFO) as AlipayUserInfo
		findViewById<TextView>(R.id.tv_user_name).text = alipayUserInfo.userName
		findViewById<TextView>(R.id.tv_cert_name).text = alipayUserInfo.certNo
		findViewById<TextView>(R.id.tv_phone_number).text = alipayUserInfo.alipayMobile

		// Back does not simply leave the screen: it submits the same request as the commit button.
		findViewById<ImageView>(R.id.iv_back).setOnClickListener { commitUserInfo() }
		findViewById<Button>(R.id.btn_commit).setOnClickListener { commitUserInfo() }
	}

	private fun commitUserInfo() {
		ApiTrueClient.getInstance().service.postAlipayInfo(
			ApiRequest.getRequestBody(
				HashMap<String, Any?>().apply {
					put("userId", alipayUserInfo.userId)
				}
			)
		).compose(NetworkScheduler.compose())
			.subscribe(object : ApiResponse<RealNameResultChangeBean>(this) {
				override fun success(data: RealNameResultChangeBean?) {
					data?.apply {
						// Only identityType "4" takes the success path. A null data skips the
						// whole block, so nothing visible happens.
						if (identityType == "4") {
							UserUtil.updateUserInfoFormNetwork()
							// Any non-null isCertified, whatever its value, sends the user on to
							// confirm the phone number. Only a null value finishes directly.
							isCertified?.apply {
								val intent = Intent(
									this@AlipayRealNameActivity,
									ChangePhoneNumberActivity::class.java
								).apply {
									putExtra("inputType", "0")
									putExtra("mobile", data.certifiedMobile)
									putExtra("alipayMobile", App.instance.userInfo!!.mobile)
									putExtra("ststus", "0")
									putExtra("thirdId", alipayUserInfo.userId)
									val applicationId = 2
									putExtra("applicationId", applicationId)
								}
								// The outcome returns through onActivityResult under request 1005.
								startActivityForResult(intent, 1005)
							} ?: let {
								// Asks listeners to reload the user info, returns the Alipay info
								// as the result, and moves the auth status to success only from
								// its two pending states, so no later status is overwritten.
								LiveEventBus.get<Boolean>("STR_NEED_UPDATE_USER_INFO")
									.post(true)
								Intent().apply {
									putExtra(KEY_USER_INFO, alipayUserInfo)
								}.also {
									setResult(Activity.RESULT_OK, it)
									if (AuthUtils.getAuthStatus() == "授权未开始"
										|| AuthUtils.getAuthStatus() == "授权中"
									) {
										AuthUtils.setAuthStatus("实名认证成功")
									}
									finish()
								}
							}
						} else {
							// The failure screen gets an empty message when the server answers but
							// the identity type is not "4".
							startActivityForResult(
								Intent(
									this@AlipayRealNameActivity,
									AlipayRealFailedActivity::class.java
								).putExtra(
									AlipayRealFailedActivity.KEY_FAILED_MSG, ""
								), 1006
							)

						}
					}
				}

				override fun failure(apiError: ApiError) {
					startActivityForResult(
						Intent(
							this@AlipayRealNameActivity,
							AlipayRealFailedActivity::class.java
						).putExtra(
							AlipayRealFailedActivity.KEY_FAILED_MSG,
							apiError.errMsg
						), 1006
					)
				}
			})
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Repeats the finish-with-success steps of the null isCertified branch in commitUserInfo;
		// change both together.
		if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
			LiveEventBus.get<Boolean>("STR_NEED_UPDATE_USER_INFO").post(true)
			Intent().apply {
				putExtra(KEY_USER_INFO, alipayUserInfo)
			}.also {
				setResult(Activity.RESULT_OK, it)
				if (AuthUtils.getAuthStatus() == "授权未开始"
					|| AuthUtils.getAuthStatus() == "授权中"
				) {
					AuthUtils.setAuthStatus("实名认证成功")
				}
				finish()
			}
		} else if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
			finish()
		}
	}
}
