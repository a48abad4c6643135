/*
 * Drives the SMS step of bank-card real-name verification: it loads a picture captcha for the
 * phone passed in the intent, sends an SMS code once the captcha is typed, and submits the
 * six-digit code together with the card and identity details. Typing into the code field is
 * mirrored into six single-character cells, and the commit button only appears at six characters.
 * TimeCount holds back resending for sixty seconds after a successful send. A successful check
 * ends by handing name and ID number back to the caller with RESULT_OK.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.bumptech.glide.Glide

import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.RealNameResultChangeBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils
import com.mitemex.hangzhoubanshi.tool.utils.DeviceUtils
import com.mitemex.hangzhoubanshi.tool.utils.IPAddressUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.utils.ToastUtils
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_bankcard_realname_verify.*

class BankCardVerifyActivity : BlackBaseActivity() {

    // 60000 ms total with 1000 ms ticks gives a sixty-step countdown; it is only started from
    // sendCode's success callback and cancelled in onDestroy.
    var mTimeCount: TimeCount = TimeCount(60000L, 1000L)
    var dialog: CustomDialog? = null
    // Holds six cells whose indexes 0 to 5 match character positions in the code; setText indexes
    // into this list directly.
    private var mTextViews: ArrayList<TextView>? = null
    private var mPhone: String? = null
    var mName: String? = null
    var mIdNo: String? = null
    private var mCardNo: String? = null
    private var mCardType: String? = null

    // Extras are read before initView because initView builds the tips text and requests the
    // captcha from mPhone; any missing extra stays null.
    override fun initWindow() {
        mPhone = intent.getStringExtra(EXTRA_PHONE)
        mName = intent.getStringExtra(EXTRA_NAME)
        mIdNo = intent.getStringExtra(EXTRA_IDNO)
        mCardNo = intent.getStringExtra(EXTRA_CARDNO)
        mCardType = intent.getStringExtra(EXTRA_CARDTYPE)
        initView()
    }

    private fun initView() {
        mTextViews = arrayListOf(
            tv1, tv2, tv3, tv4, tv5, tv6
        )

        titlebarTitle.setText(R.string.bankcard_real_name)
        titlebarBack.setOnClickListener {
            finish()
        }

        // A null mPhone is rendered as the text null by the string template.
        val text =
            "正确输入图形验证码后，点击“获取验证码”，我们会向  <font color='#317dff'>$mPhone</font>  发送验证码，请输入短信中的六位验证码"

        // The two-argument fromHtml exists only from API 24; older devices use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= 24) {
            tv_tips.text = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        } else {
            tv_tips.text = Html.fromHtml(text)
        }

        tv_send_verify_code.setOnClickListener {
            if (TextUtils.isEmpty(et_pic_forget_verify_code.text.toString())) {
                ToastTool.showToastInfo(this, "请输入图形验证码")
            } else {
                // Blocks repeat sends while the request is in flight; failure re-enables it, and
                // after success TimeCount keeps it blocked until onFinish.
                tv_send_verify_code.isClickable = false
                // Clearing the field runs afterTextChanged with an empty string, which empties
                // every cell and selects the first.
                et_verify_code.setText("")
                // Clicking ll_text after 100 ms refocuses the code field and opens the keyboard
                // for the new code.
                ll_text.postDelayed({
                    ll_text.performClick()
                }, 100L)
                sendCode()
            }
        }
        // Tapping the captcha image fetches a fresh one; nothing happens without a phone number.
        tv_forget_pic_iv.setOnClickListener {
            if (!TextUtils.isEmpty(mPhone)) {
                getPicVerify(mPhone!!)
            }
        }

        // Makes the code field focusable and focused, then forces the soft keyboard open after a
        // one-second delay.
        ll_text.setOnClickListener {
            et_verify_code.isFocusable = true
            et_verify_code.isFocusableInTouchMode = true
            et_verify_code.requestFocus()
            et_verify_code.postDelayed({
                val imm: InputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(et_verify_code, InputMethodManager.SHOW_FORCED)
            }, 1000)
        }

        et_verify_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                setText(s.toString())
                // At exactly six characters the keyboard is hidden and the active commit button
                // replaces the inactive one; any other length swaps them back.
                if (s.length == 6) {
                    et_verify_code.clearFocus()
                    val imm: InputMethodManager =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        et_verify_code.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                    btn_commit.visibility = View.VISIBLE
                    btn_not_commit.visibility = View.GONE
                } else {
                    btn_commit.visibility = View.GONE
                    btn_not_commit.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        btn_commit.setOnClickListener {
            verifyCode(et_verify_code.text.toString())
        }

        // Opens the keyboard on the code field shortly after the screen is built.
        ll_text.postDelayed({
            ll_text.performClick()
        }, 100L)

        if (!TextUtils.isEmpty(mPhone)) {
            getPicVerify(mPhone!!)
        }

    }

    // Posts the phone number and the typed captcha; mPhone is asserted non-null here, so it throws
    // when the phone extra was absent.
    private fun sendCode() {
        val map = HashMap<String, String>()
        map["mobile"] = mPhone!!
        map["picCode"] = et_pic_forget_verify_code.text.toString()
        ApiTrueClient
            .getInstance()
            .getService()
            .sendVerficationCodePic(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<String>(this) {
                override fun success(result: String?) {
                    mTimeCount.start()
                }

                // Restoring clickability lets the user correct the captcha and send again; the
                // server message is shown in a dialog.
                override fun failure(error: ApiError) {
                    tv_send_verify_code.isClickable = true
                    dialog =
                        CustomDialog(
                            this@BankCardVerifyActivity,
                            null,
                            error.errMsg,
                            "",
                            "",
                            "",
                            true
                        )
                    dialog?.show()
                }
            })

    }

    // An inner class so its callbacks can update tv_send_verify_code; for example 42500 ms
    // remaining is shown as 42 because of integer division.
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            tv_send_verify_code.isClickable = false
            tv_send_verify_code.text = "${millisUntilFinished / 1000} 秒后重新发送验证码"
        }

        override fun onFinish() {
            tv_send_verify_code.text = "重新发送"
            tv_send_verify_code.isClickable = true
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bankcard_realname_verify
    }

    // Cancelling first stops pending ticks from updating views of a destroyed activity.
    override fun onDestroy() {
        mTimeCount.cancel()
        super.onDestroy()
    }

    // Sends the code with card and identity details; extras that were never supplied go into the
    // map as null values.
    private fun verifyCode(code: String) {
        val paramters = mapOf(
            "verificationCode" to code,
            "phoneNo" to mPhone,
            "cardNo" to mCardNo,
            "certType" to mCardType,
            "certNo" to mIdNo,
            "name" to mName,
            "sourceIp" to IPAddressUtils.getIPAddress(this)
        )

        ApiTrueClient.getInstance().getService()
            .checkPhoneAndVerifyBankCard(ApiRequest.getRequestBody(paramters))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<RealNameResultChangeBean>(this) {
                override fun success(result: RealNameResultChangeBean?) {
                    // Signals listeners on this bus key that the user's info needs refreshing.
                    LiveEventBus.get<Boolean>("STR_NEED_UPDATE_USER_INFO").post(true)
                    // The auth status is advanced to success only from the two not-yet-finished
                    // states; any other status is left as it is.
                    if (AuthUtils.getAuthStatus() == "授权未开始" || AuthUtils.getAuthStatus() == "授权中") {
                        AuthUtils.setAuthStatus("实名认证成功")
                    }
                    ToastUtils.getInstance(this@BankCardVerifyActivity)
                        ?.showMsg("验证成功", 1, 0)
                    // A null result, or one whose isCertified is not "T", ends the flow at once and
                    // returns name and ID number to the caller. When isCertified is "T", the result
                    // is instead returned only after the phone-change screen reports success under
                    // request 1005.
                    if (result != null && result.isCertified == "T") {
                        val intent = Intent(
                            this@BankCardVerifyActivity,
                            ChangePhoneNumberActivity::class.java
                        )
                        intent.putExtra("mobile", result.certifiedMobile)
                        // Throws if the app holds no user info at this point.
                        intent.putExtra("alipayMobile", App.getInstance().userInfo!!.mobile)
                        intent.putExtra("ststus", "0")
                        intent.putExtra("inputType", "0")
                        this@BankCardVerifyActivity.startActivityForResult(intent, 1005)

                    } else {

                        val backIntent = Intent()
                        backIntent.putExtra(EXTRA_NAME, mName)
                        backIntent.putExtra(EXTRA_IDNO, mIdNo)
                        setResult(Activity.RESULT_OK, backIntent)
                        finish()
                    }
                }

                override fun failure(error: ApiError) {
                    ToastUtils.getInstance(this@BankCardVerifyActivity)
                        ?.showMsg(error.errMsg, 4, 0)
                    // Error code 30001 keeps the screen open so another code can be entered; every
                    // other error closes the activity.
                    if (error.errCode != 30001) {
                        this@BankCardVerifyActivity.finish()
                    }

                }
            })
    }

    // Shows one character per cell and marks the next empty cell as selected
    private fun setText(s: String) {
        // With s of length 3, cells 0 to 2 show its characters, the loop from 5 down to 3 empties
        // cells 3 to 5, and cell 3 becomes selected; with length 6 all cells are filled and none
        // is selected.
        val len = s.length
        mTextViews?.let { views ->
            for (i in 0 until len) {
                views[i].text = s.substring(i, i + 1)
                views[i].isSelected = false
            }
            if (len <= 5) {
                for (i in 5 downTo len) {
                    views[i].text = ""
                    views[i].isSelected = false
                }
            }
            if (len < 6) {
                views[len].isSelected = true
            }
        }
    }

    // Only request 1005 with RESULT_OK finishes this screen; a cancelled phone change leaves the
    // user here without a result set.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            val backIntent = Intent()
            backIntent.putExtra(EXTRA_NAME, mName)
            backIntent.putExtra(EXTRA_IDNO, mIdNo)
            setResult(Activity.RESULT_OK, backIntent)
            finish()
        }
    }

    // These keys name both the incoming extras and, for name and ID number, the extras of the
    // returned result.
    companion object {
        val EXTRA_PHONE = "phone"
        val EXTRA_NAME = "name"
        val EXTRA_IDNO = "id_no"
        val EXTRA_CARDNO = "card_no"
        val EXTRA_CARDTYPE = "card_type"

    }

    // The device ID sent with the captcha request comes from the stored PHONE-UUID preference on
    // Android Q and above and from DeviceUtils below that.
    fun getPicVerify(phone: String) {
        val params = HashMap<String, String>()
        params["mobile"] = phone
        params["deviceId"] =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                SPUtils.getString("PHONE-UUID")
            } else {
                DeviceUtils.getDeviceId()
            }
        ApiTrueClient.getInstance().getService().getPicVer(ApiRequest.getRequestBody(params))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun success(result: Any?) {
                    val pic: String = result as String
                    // A non-empty response string is loaded by Glide into the captcha view; an
                    // empty one leaves the previous image in place.
                    if (!TextUtils.isEmpty(pic)) {
                        Glide.with(this@BankCardVerifyActivity).load(pic)
                            .into(tv_forget_pic_iv)
                    }
                }

                override fun failure(error: ApiError) {
                    ToastTool.showToastInfo(this@BankCardVerifyActivity, error.errMsg)
                }

            })
    }
}
