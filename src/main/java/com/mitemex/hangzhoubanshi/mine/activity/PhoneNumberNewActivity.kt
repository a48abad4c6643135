/*
 * Runs a change-of-phone-number screen in three steps. Typing a valid new number fetches a picture
 * captcha. With the captcha filled in, the send control requests an SMS code and starts a
 * 60-second countdown driven by a Handler message loop. Confirming sends the stored old number,
 * the new number and the code to the server. On success it stores the new number under two
 * preference keys, clears the login state, posts login and logout events, opens the login screen
 * and closes this screen and two other screens. The handler and removeMsg share `time`, and
 * removeMsg resets it and cancels pending ticks.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.tool.event.LoginEvent
import com.mitemex.hangzhoubanshi.tool.event.LogoutEvent
import com.mitemex.hangzhoubanshi.tool.utils.DeviceUtils
import com.mitemex.hangzhoubanshi.tool.utils.MeasureUtil
import com.mitemex.hangzhoubanshi.tool.utils.NetUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.StringUtil
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.utils.ToastUtils

/**
 * Acts as the click listener for the back icon, the send-code control and the confirm button,
 * which initView registers.
 */
class PhoneNumberNewActivity : BaseActivity(), View.OnClickListener {
    private var name: EditText? = null
    /**
     * Left empty until confirm is tapped, then read from the "phoneNumberMyNew" preference and
     * sent as the "mobile" field.
     */
    private var num: String? = null // 联系号码
    private var verfication: EditText? = null

    /**
     * Countdown length in seconds, because each tick is one message delayed by 1000 ms.
     */
    private val DELAYTIME = 60

    private var time = DELAYTIME

    /**
     * Each message decrements `time` and shows it, then schedules the next tick. For example, the
     * first message arrives with no delay, takes time from 60 to 59 and shows "59 s". After 60
     * ticks time reaches 0 and removeMsg restores the label and resets time to 60.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            time--
            findViewById<TextView>(R.id.phone_number_new_tv_sendconfirm).setText(time.toString() + " s")
            if (time == 0) {
                removeMsg()
            } else {
                // The watcher's afterTextChanged makes the control clickable whenever the number
                // field is non-empty, so disabling it again on every tick keeps the countdown from
                // being bypassed for more than a second.
                findViewById<TextView>(R.id.phone_number_new_tv_sendconfirm).isSelected = false
                findViewById<TextView>(R.id.phone_number_new_tv_sendconfirm).isClickable = false
                sendEmptyMessageDelayed(1, 1000)
            }

        }
    }

    override fun onClick(v: View?) {
        // A null view throws here.
        when (v!!.id) {
            R.id.phone_number_new_ivBack -> this@PhoneNumberNewActivity.finish()

            //获取验证码
            R.id.phone_number_new_tv_sendconfirm -> {
                // Without a network, NetUtil.checkNetwork is called and no request is sent.
                if (NetUtil.isNetworkAvalible(this@PhoneNumberNewActivity)) {
                    val newContactNumber = name!!.text.toString()

                    if (TextUtils.isEmpty(newContactNumber)) {
                        showToast("请输入手机号")
                        return
                    }
                    if (!(MeasureUtil.isPhoneNum(newContactNumber))) {
                        showToast("手机号格式不正确")
                        return
                    }

                    // The captcha text is needed because sendConfirm posts it as "picCode".
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_pic_verify_code).text.toString())) {
                        showToast("请输入图形验证码")
                        return
                    }
                    sendConfirm(newContactNumber)
                } else {
                    NetUtil.checkNetwork(this@PhoneNumberNewActivity)
                }
            }

            //    确定按钮
            R.id.phone_number_new_btn -> {

                if (NetUtil.isNetworkAvalible(this@PhoneNumberNewActivity)) {
                    val newContactNumber = name!!.text.toString()
                    // The old number is read at click time, so the latest stored value is used.
                    num = SPUtils.getString("phoneNumberMyNew")
                    val confirm = verfication!!.text.toString()
                    if (TextUtils.isEmpty(newContactNumber)) {
                        showToast("请输入手机号")
                        return
                    }
                    if (!(MeasureUtil.isPhoneNum(newContactNumber))) {
                        showToast("手机号格式不正确")
                        return
                    }
                    if (TextUtils.isEmpty(confirm)) {
                        showToast("请输入验证码")
                        return
                    }
                    submitConfirm(num.toString(), confirm, newContactNumber)
                } else {
                    NetUtil.checkNetwork(this@PhoneNumberNewActivity)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_phone_number)
        setStatusBar(true)
        initView()
    }

    override fun onDestroy() {
        // Drops queued countdown ticks so the handler never updates views of a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Resets the countdown. The send control is enabled only if the number field has text, the
     * label is restored, pending tick messages are cancelled, and time goes back to DELAYTIME.
     */
    private fun removeMsg() {
        if (TextUtils.isEmpty(name!!.text)) {
            findViewById<TextView>(R.id.phone_number_new_tv_sendconfirm).isSelected = false
            findViewById<TextView>(R.id.phone_number_new_tv_sendconfirm).isClickable = false
        } else {
            findViewById<TextView>(R.id.phone_number_new_tv_sendconfirm).isSelected = true
            findViewById<TextView>(R.id.phone_number_new_tv_sendconfirm).isClickable = true
        }
        findViewById<TextView>(R.id.phone_number_new_tv_sendconfirm).setText("获取验证码")
        // Cancelling here stops two tick chains from running at once when a new countdown starts
        // right after this call.
        handler.removeMessages(1)
        time = DELAYTIME
    }

    private fun initView() {
        name = findViewById(R.id.phone_number_new_et_confirm)
        // Matches the send control's initial state to whatever text the field already holds.
        if (name!!.text.isNotEmpty()) {
            findViewById<TextView>(R.id.phone_number_new_tv_sendconfirm).isSelected = true
            findViewById<TextView>(R.id.phone_number_new_tv_sendconfirm).isClickable = true
        } else {
            removeMsg()
        }
        verfication = findViewById(R.id.phone_number_new_et_verification)
        findViewById<TextView>(R.id.phone_number_new_tv_sendconfirm).setOnClickListener(this)
        findViewById<Button>(R.id.phone_number_new_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.phone_number_new_ivBack).setOnClickListener(this)
        // Tapping the captcha image loads a new one, but only when the field passes
        // StringUtil.isPhoneNumber.
        findViewById<ImageView>(R.id.tv_pic_iv).setOnClickListener {
            if (StringUtil.isPhoneNumber(name!!.text.toString())) {
                getPicVerify(name!!.text.toString())
            }
        }
        name!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (name!!.text.isNotEmpty() && verfication!!.text.isNotEmpty()) {
                    findViewById<Button>(R.id.phone_number_new_next_btn).visibility = View.GONE
                    findViewById<Button>(R.id.phone_number_new_btn).visibility = View.VISIBLE
                } else {
                    findViewById<Button>(R.id.phone_number_new_next_btn).visibility = View.GONE
                    findViewById<Button>(R.id.phone_number_new_btn).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(editable: Editable) {
                // Runs after every edit. Each edit that leaves a valid number fetches a fresh
                // captcha. Clearing the field hides the captcha row and ends any running countdown
                // through removeMsg.
                if (name!!.text.isNotEmpty()) {
                    findViewById<TextView>(R.id.phone_number_new_tv_sendconfirm).isSelected = true
                    findViewById<TextView>(R.id.phone_number_new_tv_sendconfirm).isClickable = true
                    // This uses StringUtil.isPhoneNumber, while the click handlers validate with
                    // MeasureUtil.isPhoneNum.
                    if (StringUtil.isPhoneNumber(name!!.text.toString())) {
                        getPicVerify(name!!.text.toString())
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.rl_pic_psd).visibility = View.GONE
                    removeMsg()
                }

            }
        })
        verfication!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (name!!.text.isNotEmpty() && verfication!!.text.isNotEmpty()) {
                    findViewById<Button>(R.id.phone_number_new_next_btn).visibility = View.GONE
                    findViewById<Button>(R.id.phone_number_new_btn).visibility = View.VISIBLE
                } else {
                    findViewById<Button>(R.id.phone_number_new_next_btn).visibility = View.GONE
                    findViewById<Button>(R.id.phone_number_new_btn).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {


            }
        })
    }

    private fun showToast(str: String) {
        ToastTool.showToastInfo(this@PhoneNumberNewActivity, str)
    }


    /**
     * 请求验证码
     * @param newContactNumber
     */

    private fun sendConfirm(newContactNumber: String) {
        // The request body carries the new number and the typed captcha, with no device id, unlike
        // getPicVerify.
        val param = HashMap<String, String>()
        param["mobile"] = newContactNumber
        param["picCode"] =  findViewById<EditText>(R.id.et_pic_verify_code).text.toString()
        ApiTrueClient.getInstance().service.sendVerficationCodePic(
            ApiRequest.getRequestBody(param)
        )
            .compose(NetworkScheduler.compose()).subscribe(object : ApiResponse<String>(this@PhoneNumberNewActivity) {
                override fun success(data: String?) {
                    removeMsg()
                    // removeMsg first cancels any running tick and resets time to 60. The
                    // zero-delay message then starts a fresh countdown.
                    handler.sendEmptyMessageDelayed(1, 0)
                }

                // Server errors are only shown, so the send control stays enabled and no countdown
                // starts.
                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(this@PhoneNumberNewActivity,
                        apiError.errMsg
                    )
                }

            })

    }


    /**
     * 提交更改
     * @param newContactNumber
     * @param confirm
     */

    private fun submitConfirm(num: String, confirm: String, newContactNumber: String) {

        // "mobile" carries the old number and "newMobile" the new one, and the SMS code goes under
        // "verficationCode".
        val param = HashMap<String, String>()
        param["mobile"] = num
        param["newMobile"] = newContactNumber
        param["verficationCode"] = confirm
        ApiTrueClient.getInstance().service.changeMobileOhone(
            ApiRequest.getRequestBody(param)
        )
            .compose(NetworkScheduler.compose()).subscribe(object : ApiResponse<String>(this@PhoneNumberNewActivity) {
                override fun success(data: String?) {
                    removeMsg()
                    // "loginMobile" is updated before the session is cleared, so the new number is
                    // what gets stored.
                    SPUtils.saveString("loginMobile", newContactNumber)
                    // The countdown restarted here is cut short, because finish() below leads to
                    // onDestroy, which clears the handler's messages.
                    handler.sendEmptyMessageDelayed(1, 0)

                    val instance = ToastUtils.getInstance(this@PhoneNumberNewActivity)
                    instance?.showMsg("手机号码修改成功", 1, 0)

                    // The login screen is opened before the other screens are finished.
                    NewLoginActivity.showLogin(this@PhoneNumberNewActivity)
                    //存储最后输入手机号
                    SPUtils.saveString(
                        "KEY_LAST_LOGIN_PHONE",
                        newContactNumber
                    )
                    // Closes the earlier screens through their static instance references. A null
                    // UserInfoActivity.instance throws at the !! operator.
                    PhoneNumberActivity.instance.finish()
                    UserInfoActivity.instance!!.finish()
                    closeKeyboard()
                    // Clears the login flag and user info, then broadcasts LoginEvent(false) and
                    // LogoutEvent through RxBus so subscribers update.
                    App.getInstance().setLogin(false)
                    App.getInstance().setUserInfo(null)
                    RxBus.getIntanceBus()?.post(LoginEvent(false));
                    RxBus.getIntanceBus()?.post(LogoutEvent());
                    // Reports RESULT_OK to the screen that started this one.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(this@PhoneNumberNewActivity,
                        apiError.errMsg
                    )
                }

            })


    }

    /**
     * 获取 图形验证码
     * @param phone
     */

    fun getPicVerify(phone: String) {
        val param = HashMap<String, String>()
        param["mobile"] = phone
        // On API 29 (Q) and later the device id comes from the "PHONE-UUID" preference; on older
        // versions it comes from DeviceUtils.getDeviceId().
        param["deviceId"] = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SPUtils.getString("PHONE-UUID")
        } else {
            DeviceUtils.getDeviceId()

        }
        ApiTrueClient.getInstance().service.getPicVer(
            ApiRequest.getRequestBody(param)
        )
            .compose(NetworkScheduler.compose()).subscribe(object : ApiResponse<Any >(this@PhoneNumberNewActivity) {
                override fun success(data: Any ?) {
                    // The payload must be a String URL, and a null or non-string value makes this
                    // cast throw.
                    val url = data as String
                    // An empty URL hides the captcha row, so the user cannot type a captcha for
                    // that number.
                    if (!TextUtils.isEmpty(url)) {
                        findViewById<RelativeLayout>(R.id.rl_pic_psd).visibility = View.VISIBLE
                        Glide.with(this@PhoneNumberNewActivity).load(url).into(findViewById<ImageView>(R.id.tv_pic_iv))
                    } else {
                        findViewById<RelativeLayout>(R.id.rl_pic_psd).visibility = View.GONE
                    }
                }

                // On failure the captcha row keeps its previous visibility and image.
                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(this@PhoneNumberNewActivity,
                        apiError.errMsg
                    )
                }


            })
    }


}
