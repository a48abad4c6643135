/*
 * Runs the screen where a user enters a six-digit SMS code for a phone number taken from the
 * intent. Opening the screen requests an image captcha, and the resend label sends an SMS once the
 * captcha text is typed, then starts a countdown driven by `handler`. The next button routes the
 * code to one of several server calls, depending on the intent extras `alipayMobile`, `inputType`
 * and `needLogin` and the stored `resOrFind` value. Those calls save the token, update
 * `App.instance` login state, open a follow-up screen or finish this one.
 */
package com.mitemex.hangzhoubanshi.pages.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import com.mitemex.hangzhoubanshi.domain.bean.UsertToken
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.pages.elderly.MainElderlyActivity
import com.mitemex.hangzhoubanshi.pages.main.MainActivity
import com.mitemex.hangzhoubanshi.tool.event.LoginEvent
import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils
import com.mitemex.hangzhoubanshi.tool.utils.DeviceUtils
import com.mitemex.hangzhoubanshi.tool.utils.MeasureUtil
import com.mitemex.hangzhoubanshi.tool.utils.NetUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.VerifyCodeView
import com.mitemex.hangzhoubanshi.ui.activities.IdCardValidateActivity
import com.jeremyliao.liveeventbus.LiveEventBus

class ForgetInputValidationCodeActivity : BaseActivity() {
    /**
     * Length of the resend countdown in seconds; removeMsg resets `time` to this value.
     */
    private val DELAYTIME = 60
    /**
     * Seconds left on the countdown; `handler` lowers it by one on each tick.
     */
    private var time = 60
    private var tv: TextView? = null

    var phone: String? = null
    private var isFirst: Boolean = false

    /**
     * Assigned in initView before setClick runs, so the listeners can use it; reading it earlier
     * would throw.
     */
    lateinit var verifyCodeView: VerifyCodeView

    /**
     * Read from the intent; the values "0", "1" and "2" pick the branch in onNextButtonClick and
     * in the success handlers of verificationCodeVer and loginByVer.
     */
    var inputType: String? = null
    /**
     * Read from the intent, defaulting to false; used only when inputType is "1" and the stored
     * `resOrFind` is not "1".
     */
    private var needLogin = false

    companion object {
        /**
         * Holds the most recently created instance of this screen; it is set in onCreate and
         * cleared in onDestroy.
         */
        var instance: ForgetInputValidationCodeActivity? = null
    }

    /**
     * Countdown tick: each message lowers `time` and rewrites the label. At zero it restores the
     * label through removeMsg; otherwise it keeps the label disabled and posts the next tick one
     * second later. Starting from 60, the first tick shows 59 and the sixtieth tick reaches 0 and
     * stops.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            time--
            findViewById<TextView>(R.id.tv_verification_code_again).text = time.toString() + " s后重新获取验证码"
            if (time == 0) {
                removeMsg()
                return
            } else {
                findViewById<TextView>(R.id.tv_verification_code_again).setSelected(false)
                findViewById<TextView>(R.id.tv_verification_code_again).isClickable = false
                // Uses what = 1, which is the code removeMsg clears with removeMessages(1).
                sendEmptyMessageDelayed(1, 1000L)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_input_validation_code)
        // Registers this screen with the App's list of login activities.
        App.instance.addLoginActivity(this)
        instance = this
        initView()
    }

    override fun onDestroy() {
        // Drops pending ticks so the countdown does not touch views after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        // Clears the shared reference only if it still points here, so a newer instance that
        // already replaced it stays set.
        if (instance === this) instance = null
        super.onDestroy()
    }

    /**
     * Reads the phone from `PhoneNum`, or from `alipayMobile` when that is empty, and builds an
     * HTML prompt with the number in colour. It then wires the clicks and requests the first
     * captcha.
     */
    private fun initView() {
        tv = findViewById(R.id.tv_verification_code_msg)
        phone = intent.getStringExtra("PhoneNum")
        inputType = intent.getStringExtra("inputType")
        if (phone.isNullOrEmpty()) phone = intent.getStringExtra("alipayMobile")
        needLogin = intent.getBooleanExtra("needLogin",false)
        val stringBuffer = "正确输入图形验证码后，点击“获取验证码”，我们会向  " + "<font color='#317dff'>" + phone + "</font>" + "  发送验证码，请输入短信中的六位验证码"
        // Html.fromHtml with a mode flag exists from API 24; older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= 24) {
            tv!!.text = Html.fromHtml(stringBuffer, Html.FROM_HTML_MODE_COMPACT)
        } else {
            tv!!.text = Html.fromHtml(stringBuffer)
        }
        verifyCodeView = findViewById(R.id.verify_code_view)
        setClick()
        // With no phone no captcha is fetched, and the resend label stays disabled once removeMsg
        // runs.
        if (!TextUtils.isEmpty(phone)) getPicVerify(phone!!)
    }

    private fun setClick() {
        // Tapping the captcha image requests a new one for the same phone.
        findViewById<ImageView>(R.id.tv_forget_pic_iv).setOnClickListener {
            if (!TextUtils.isEmpty(phone)) getPicVerify(phone!!)
        }
        findViewById<TextView>(R.id.tv_verification_code_again).setOnClickListener {
            sengConfim()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Only the highlighted next image has a listener; the grey one shown by default does
        // nothing, so submitting needs a full six-character code first.
        findViewById<ImageView>(R.id.input_validition_code_next_success).setOnClickListener {
            onNextButtonClick()
        }
        verifyCodeView.setShearClickListener()
        verifyCodeView.setInputCompleteListener(object : VerifyCodeView.InputCompleteListener {
            override fun inputComplete() {
                // Shows the active next button only when exactly six characters are present;
                // invalidContent swaps the two images back.
                if (verifyCodeView.getEditContent().length == 6) {
                    findViewById<ImageView>(R.id.input_verification_code_next).visibility = View.GONE
                    findViewById<ImageView>(R.id.input_validition_code_next_success)
                            .visibility = View.VISIBLE
                }
            }

            override fun invalidContent() {
                findViewById<ImageView>(R.id.input_verification_code_next).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.input_validition_code_next_success)
                        .visibility = View.GONE
            }
        })
    }

    private fun onNextButtonClick() {
        // A blank code stops here with a prompt and sends no request.
        if (verifyCodeView.getEditContent().isBlank()) {
            ToastTool.showToastInfo(this, "请输入验证码")
            return
        }
        // Third-party binding path, taken when `alipayMobile` was passed and no `inputType` was
        // given. It registers the phone and code with `applicationId` (default 2) and `thirdId`,
        // and a missing `thirdId` extra throws at the non-null assertion.
        if (!intent.getStringExtra("alipayMobile").isNullOrEmpty() && inputType.isNullOrEmpty()) {
            val openId = intent.getStringExtra("thirdId")
            val applicationId = intent.getIntExtra("applicationId", 2)
            val map = HashMap<String, Any>()
            map["newMobile"] = phone!!
            map["verficationCode"] = verifyCodeView.getEditContent()
            map["applicationId"] = applicationId
            map["thirdId"] = openId!!
            ApiTrueClient.getInstance().getService().newUserInfo(ApiRequest.getRequestBody(map))
                    .compose(NetworkScheduler.compose())
                    .subscribe(object : ApiResponse<UsertToken>(this@ForgetInputValidationCodeActivity) {
                        override fun success(data: UsertToken?) {
                            Log.d("怎么回事+++", "我看看到底怎么回事——————————————————————————-8")
                            // The token must be stored before saveUserInfo runs, because that
                            // method reads it back from SPUtils.
                            SPUtils.saveString("token", data!!.token)
                            App.instance.isLogin = true
                            RxBus.getIntanceBus()!!.post(LoginEvent(true))
                            setResult(RESULT_OK)
                            SPUtils.saveString("loginMobile", phone)
                            closeKeyboard()
                            // Both checks run in order on the current status, so each call
                            // advances it at most one step. A status of "登录成功" becomes "实名认证成功",
                            // while "授权中" becomes "登录成功" and the first check has already passed.
                            if (AuthUtils.getAuthStatus() == "登录成功") {
                                AuthUtils.setAuthStatus("实名认证成功")
                            }

                            if (AuthUtils.getAuthStatus() == "授权中") {
                                AuthUtils.setAuthStatus("登录成功")
                            }
                            // Flag 0 stores the fetched user and finishes the screen.
                            saveUserInfo(0)
                        }

                        override fun failure(apiError: ApiError) {
                            ToastTool.showToastInfo(this@ForgetInputValidationCodeActivity, apiError.errMsg)
                        }

                    })
            return
        }
        // For example, inputType "1" with `resOrFind` = "1" verifies the code even when needLogin
        // is true. Any other inputType, including null, does nothing when the third-party path
        // above was not taken.
        when (inputType) {
            "2" -> loginByVer(phone!!, verifyCodeView.getEditContent())
            "0" -> loginByVer(phone!!, verifyCodeView.getEditContent())
            "1" -> {
                if (SPUtils.getString("resOrFind") == "1") {
                    verificationCodeVer(phone!!, verifyCodeView.getEditContent())
                } else if (needLogin) {
                    loginByVer(phone!!, verifyCodeView.getEditContent())
                } else {
                    verificationCodeVer(phone!!, verifyCodeView.getEditContent())
                }
            }
        }
    }

    /**
     * Sends the new mobile with `applicationId` and `thirdId` (the latter only when present) and
     * no code; it is reached from verificationCodeVer after the code check has succeeded. On
     * success it marks the app logged in and posts a user-info refresh 500 ms later. It then
     * stores the phone, returns RESULT_OK and closes.
     */
    fun changeMobile() {
        val map = HashMap<String, Any>()
        map["newMobile"] = phone!!
        map["applicationId"] = intent.getIntExtra("applicationId", 2)
        val thirdId = intent.getStringExtra("thirdId")
        if (thirdId != null) {
            map["thirdId"] = thirdId
        }
        ApiTrueClient.getInstance().getService().changeMobile(ApiRequest.getRequestBody(map))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Any>(this@ForgetInputValidationCodeActivity) {
                    override fun success(data: Any?) {
                        App.instance.isLogin = true
                        LiveEventBus.get<Boolean>("STR_NEED_UPDATE_USER_INFO").postDelay(true, 500)
                        SPUtils.saveString("loginMobile", phone)
                        setResult(RESULT_OK)
                        closeKeyboard()
                        finish()
                    }

                    override fun failure(apiError: ApiError) {
                        ToastTool.showToastInfo(this@ForgetInputValidationCodeActivity, apiError.errMsg)
                    }

                })
    }

    override fun onStop() {
        super.onStop()
        // Hides the soft keyboard whenever the screen leaves view.
        closeKeyboard()
    }

    /**
     * Checks run in order: network, then an empty phone, then the phone format, then an empty
     * captcha field. Only when all pass is an SMS requested with the typed captcha.
     */
    private fun sengConfim() {
        if (!NetUtil.isNetworkAvalible(this)) {
            NetUtil.checkNetwork(this);
        } else {
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号")
                return
            }
            if (!MeasureUtil.isPhoneNum(phone)) {
                showToast("手机号格式不正确")
                return
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_pic_forget_verify_code).text.toString())) {
                showToast("请输入图形验证码")
                return
            }
            sendConfirm(phone!!, findViewById<EditText>(R.id.et_pic_forget_verify_code).text.toString())
        }
    }

    /**
     * Asks the server for a captcha image tied to the phone and a device id. On Android 10 (Q) and
     * later the id comes from the stored `PHONE-UUID` value, and on earlier versions from
     * DeviceUtils.
     */
    fun getPicVerify(phone: String) {
        val str: String
        val map = HashMap<String, Any>()
        map["mobile"] = phone
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            str = SPUtils.getString("PHONE-UUID")
        } else
            str = DeviceUtils.getDeviceId()
        map["deviceId"] = str
        ApiTrueClient.getInstance().getService().getPicVer(ApiRequest.getRequestBody(map))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Any>(this@ForgetInputValidationCodeActivity) {
                    override fun success(data: Any?) {
                        // The response payload is cast to String and used as the image source for
                        // Glide; a payload of another type throws here. The local name hides the
                        // `phone` field inside this block.
                        val phone = data as String
                        if (!TextUtils.isEmpty(phone)) {
                            Glide.with(this@ForgetInputValidationCodeActivity).load(phone).into(findViewById<ImageView>(R.id.tv_forget_pic_iv))
                        }
                    }

                    override fun failure(apiError: ApiError) {
                        ToastTool.showToastInfo(this@ForgetInputValidationCodeActivity, apiError.errMsg)
                    }

                })
    }

    private fun showToast(str: String) {
        ToastTool.showToastInfo(this@ForgetInputValidationCodeActivity, str)
    }

    /**
     * Requests an SMS of type `forgotPassword`, gated by the captcha text. A successful response
     * restarts the countdown.
     */
    private fun sendConfirm(phone: String, code: String) {
        //发送验证码
        val map = HashMap<String, Any>()
        map["mobile"] = phone
        map["picCode"] = code
        map["sendType"] = "forgotPassword"
        ApiTrueClient.getInstance().getService().sendVerficationCodePic(ApiRequest.getRequestBody(map))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<String>(this@ForgetInputValidationCodeActivity) {
                    override fun success(data: String?) {
                        // Clearing pending ticks and resetting `time` before posting an immediate
                        // tick means repeated successes never run two countdowns at once.
                        removeMsg()
                        handler.sendEmptyMessageDelayed(1, 0)
                    }

                    override fun failure(apiError: ApiError) {
                        ToastTool.showToastInfo(this@ForgetInputValidationCodeActivity, apiError.errMsg)
                    }

                })
    }

    /**
     * Stops the countdown and resets `time` to DELAYTIME. The label becomes clickable again only
     * when a phone is known.
     */
    fun removeMsg() {
        if (TextUtils.isEmpty(phone)) {
            findViewById<TextView>(R.id.tv_verification_code_again).setSelected(false)
            findViewById<TextView>(R.id.tv_verification_code_again).isClickable = false
        } else {
            findViewById<TextView>(R.id.tv_verification_code_again).setSelected(true)
            findViewById<TextView>(R.id.tv_verification_code_again).isClickable = true
        }
        findViewById<TextView>(R.id.tv_verification_code_again).text = "获取验证码"
        handler.removeMessages(1)
        time = DELAYTIME
    }

    /**
     * Checks the SMS code for the phone, then branches on inputType. "1" goes on to changeMobile,
     * and "0" marks the user logged in, returns RESULT_OK and closes. Any other value opens
     * SetPasswordActivity with `registerSetPassKey` "T" and leaves this screen open.
     */
    private fun verificationCodeVer(mobile: String, verficationCode: String) {
        val map = mapOf<String, String>("mobile" to mobile, "verficationCode" to verficationCode)
        ApiTrueClient.getInstance().getService().verificationCodeVer(ApiRequest.getRequestBody(map))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Any>(this@ForgetInputValidationCodeActivity) {
                    override fun success(data: Any?) {
                        if (data.toString().length > 0) {
                        }
                        if (inputType == "1") {
                            changeMobile()
                            closeKeyboard()
                            return
                        }
                        if (inputType == "0") {
                            App.instance.isLogin = true
                            RxBus.getIntanceBus()!!.post(LoginEvent(true))
                            setResult(RESULT_OK)
                            SPUtils.saveString("loginMobile", phone)
                            finish()
                            closeKeyboard()
                            return
                        }
                        startActivity(Intent(this@ForgetInputValidationCodeActivity, SetPasswordActivity::class.java)
                                .putExtra("registerSetPassKey", "T")
                                .putExtra("mobilePhoneNum", mobile))
                        closeKeyboard()
                    }

                    override fun failure(apiError: ApiError) {
                        ToastTool.showToastInfo(this@ForgetInputValidationCodeActivity, apiError.errMsg)
                    }

                })
    }

    /**
     * Logs in with phone, device id (chosen as in getPicVerify) and code. The success payload's
     * string form is saved as the token.
     */
    private fun loginByVer(phone: String, verficationCode: String) {
        val str: String
        val map = HashMap<String, Any>()
        map["mobile"] = phone
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            str = SPUtils.getString("PHONE-UUID")
        } else
            str = DeviceUtils.getDeviceId()
        map["deviceId"] = str
        map["verficationCode"] = verficationCode
        ApiTrueClient.getInstance().getService().getLogInByVer(ApiRequest.getRequestBody(map))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Any>(this@ForgetInputValidationCodeActivity) {
                    override fun success(data: Any?) {
                        var token = data.toString()
                        SPUtils.saveString("token", token)
                        // inputType "2" continues to saveUserInfo(1), which picks identity check
                        // or password setup. Every other type posts a user-info refresh and opens
                        // the main screen.
                        if (inputType == "2") {
                            saveUserInfo(1)
                            return
                        }
                        LiveEventBus.get<Boolean>("STR_NEED_UPDATE_USER_INFO").post(true)
                        // The elderly main screen opens only when the stored `isElderly` value
                        // equals "适老"; an empty or different value opens MainActivity.
                        if (!TextUtils.isEmpty(SPUtils.getString("isElderly")) &&
                                SPUtils.getString("isElderly").equals("适老")) {
                            MainElderlyActivity.show(this@ForgetInputValidationCodeActivity);
                        } else {
                            MainActivity.show(this@ForgetInputValidationCodeActivity);
                        }

                    }

                    override fun failure(apiError: ApiError) {
                        // Every login failure shows the same fixed message, whatever error the
                        // server returned.
                        ToastTool.showToastInfo(this@ForgetInputValidationCodeActivity, "账户或验证码错误")
                    }

                })
    }

    // Loads the user for the saved token; flag 1 continues to identity or password setup,
    // any other flag stores the user info
    fun saveUserInfo(flag: Int) {
        // An empty stored token skips the request entirely, so nothing happens and the screen
        // stays open.
        val token = SPUtils.getString("token", "")
        if (token.length > 0) {
            ApiTrueClient.getInstance().getService().getuserByToken(ApiRequest.getRequestBody(Any()))
                    .compose(NetworkScheduler.compose())
                    .subscribe(object : ApiResponse<CustomUser>(this@ForgetInputValidationCodeActivity) {
                        override fun success(data: CustomUser?) {
                            if (data != null) {
                                if (flag == 1) {
                                    // With flag 1, a user level of 3 goes to
                                    // IdCardValidateActivity with `type` true; any other level
                                    // goes to SetPasswordActivity with only the phone.
                                    if (data.level == 3) {
                                        Intent(this@ForgetInputValidationCodeActivity, IdCardValidateActivity::class.java).also {
                                            it.putExtra("mobile", phone)
                                            it.putExtra("type", true)
                                        }.run(::startActivity)
                                    } else {
                                        startActivity(Intent(this@ForgetInputValidationCodeActivity, SetPasswordActivity::class.java)
                                                .putExtra("mobilePhoneNum", phone))
                                    }

                                } else {
                                    // Stores the user's mobile and id and makes this user the
                                    // App's current user.
                                    SPUtils.saveString("KEY_LAST_LOGIN_PHONE", data.mobile)
                                    SPUtils.saveString("KEY_USER_ID", data.custUserId.toString())
                                    App.instance.userInfo = data

                                    if (AuthUtils.getAuthStatus() == "授权中") {
                                        AuthUtils.setAuthStatus("登录成功")
                                    }

                                    // When `App.instance.isLoginTrue` is empty, password setup is
                                    // opened as in the registration path, with
                                    // `registerSetPassKey` "T".
                                    if (TextUtils.isEmpty(App.instance.isLoginTrue)) {
                                        startActivity(Intent(this@ForgetInputValidationCodeActivity, SetPasswordActivity::class.java)
                                                .putExtra("registerSetPassKey", "T")
                                                .putExtra("mobilePhoneNum", phone))
                                    }
                                }
                                // Reached only with a non-null user; a null user leaves the screen
                                // open.
                                finish()
                            }

                        }

                        // On failure, clears the stored token and the App's login state and user
                        // before closing.
                        override fun failure(apiError: ApiError) {
                            SPUtils.saveString("token", "")
                            App.instance.isLogin = false
                            App.instance.userInfo = null
                            finish()
                        }

                    })
        }
    }

}
