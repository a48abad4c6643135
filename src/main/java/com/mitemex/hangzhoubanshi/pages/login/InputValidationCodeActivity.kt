/*
 * Runs an SMS verification-code screen for the phone number passed in the launching Intent. It
 * loads a picture captcha for that number, requests an SMS code once the picture code is typed,
 * and runs a one-second countdown that locks the resend label meanwhile. When six digits are
 * entered the active next button appears, and onNextButtonClick picks a server call from Intent
 * extras: a third-party binding, a code-only check, or a code login. Successful logins store the
 * token in SPUtils and then either open MainActivity or fetch the user record through saveUserInfo
 * to choose the next screen. The countdown state is shared by time, handler and removeMsg.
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
import com.mitemex.hangzhoubanshi.network.ApiRequest.Companion.getRequestBody
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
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

class InputValidationCodeActivity : BaseActivity() {

    private lateinit var tv:TextView
    /**
     * Countdown length in seconds; removeMsg copies it back into time.
     */
    private val DELAYTIME = 60
    lateinit var verifyCodeView: VerifyCodeView
    /**
     * Taken from the "PhoneNum" extra, or from "alipayMobile" when that is null or empty; while it
     * stays empty, no captcha is loaded and the resend label stays disabled.
     */
    var phone:String? = null
    /**
     * Routes onNextButtonClick: "0" and "2" log in by code, "1" checks the code or logs in, and
     * any other value, null included, does nothing unless the third-party branch applies.
     */
    var inputType:String? = null
    /**
     * Seconds left in the current countdown; only handler decrements it and only removeMsg resets
     * it.
     */
    private var time = 60
    private var needLogin:Boolean = false
    private var isFirst: Boolean = false

    /**
     * Each message decrements time, shows it on the resend label and reschedules itself 1000 ms
     * later with the label disabled; starting from 60, the label shows 59 down to 1, and the
     * message that brings time to 0 calls removeMsg instead of rescheduling.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            time--
            findViewById<TextView>(R.id.tv_verification_code_again).text = "$time s后重新获取验证码"
            // Stopping here matters because removeMsg also removes pending what=1 messages and
            // restores time, so exactly one countdown ends.
            if (time == 0) {
                removeMsg()
            } else {
                findViewById<TextView>(R.id.tv_verification_code_again).isSelected = false
                findViewById<TextView>(R.id.tv_verification_code_again).isClickable = false
                sendEmptyMessageDelayed(1, (1000).toLong())
            }
        }
    }

    companion object{
      /**
       * Static handle to the most recently created screen, set in onCreate and cleared in
       * onDestroy.
       */
      var instance: InputValidationCodeActivity?=null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_validation_code)
        App.getInstance().addLoginActivity(this)
        instance = this
        initView()
    }

    override fun onDestroy() {
        // Drops any queued countdown tick so the handler does not update views of a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null)
        // Identity check so that destroying an older instance does not clear the reference to a
        // newer one.
        if (instance === this) instance = null
        super.onDestroy()
    }

    private fun initView() {

        tv = findViewById(R.id.tv_verification_code_msg)

        phone = intent.getStringExtra("PhoneNum")
        inputType = intent.getStringExtra("inputType")
        if( phone.isNullOrEmpty())
            phone = intent.getStringExtra("alipayMobile")

        needLogin = intent.getBooleanExtra("needLogin", false);
        // Built as HTML so the phone number is shown in colour inside the prompt.
        var str = "正确输入图形验证码后，点击“获取验证码”，我们会向  <font color='#317dff'>" + phone + "</font>  发送验证码，请输入短信中的六位验证码"
        // The flag-taking Html.fromHtml overload exists only from API 24 (N), so older devices use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT))
        } else {
            tv.setText(Html.fromHtml(str))
        }
        verifyCodeView = findViewById(R.id.verify_code_view)

        setClick()

        // The captcha needs the number as a request field, so it is only requested when one was
        // passed in.
        if(!TextUtils.isEmpty(this.phone))
            getPicVerify(this.phone!!)
    }

    private fun setClick() {
        // Tapping the captcha image fetches a fresh one into the same view, when a phone number is known.
        findViewById<ImageView>(R.id.tv_forget_pic_iv).setOnClickListener {
            if(!TextUtils.isEmpty(this.phone))
                getPicVerify(this.phone!!)
        }
        findViewById<TextView>(R.id.tv_verification_code_again).setOnClickListener {
            sengConfim()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Only the active next image has a click handler; the inactive one that it replaces does
        // nothing when tapped.
        findViewById<ImageView>(R.id.input_validition_code_next_success).setOnClickListener {
            onNextButtonClick()
        }
        verifyCodeView.setShearClickListener()

        // inputComplete swaps the inactive next image for the active one only when exactly six
        // characters are entered, and invalidContent swaps them back.
        verifyCodeView.setInputCompleteListener(object : VerifyCodeView.InputCompleteListener {
            override fun inputComplete() {
                if (verifyCodeView.getEditContent().length == 6) {
                    findViewById<ImageView>(R.id.input_verification_code_next).setVisibility(View.GONE)
                    findViewById<ImageView>(R.id.input_validition_code_next_success).setVisibility(View.VISIBLE);
                }
            }

            override fun invalidContent() {
                findViewById<ImageView>(R.id.input_verification_code_next).setVisibility(View.VISIBLE);
                findViewById<ImageView>(R.id.input_validition_code_next_success).setVisibility(View.GONE);
            }
        })
    }

    private fun onNextButtonClick() {

        // Blank input is rejected here with a toast, so none of the branches below runs without a
        // code.
        if(verifyCodeView.getEditContent().isBlank()){
            ToastTool.showToastInfo(this, "请输入验证码")
            return
        }

        /*************************************** 第三方登录 *****************************************/
        if( !intent.getStringExtra("alipayMobile").isNullOrEmpty() && inputType.isNullOrEmpty()){
            val thirdId = intent.getStringExtra("thirdId")
            val applicationId = intent.getIntExtra("applicationId", 2)
            val hashMap = HashMap<String, Any>()
            hashMap["newMobile"] = phone!!
            hashMap["verficationCode"] = verifyCodeView.getEditContent()
            hashMap["applicationId"] = applicationId
            hashMap["thirdId"] = thirdId!!
            ApiTrueClient.getInstance().service.newUserInfo(ApiRequest.getRequestBody(hashMap))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<UsertToken>(this) {
                    override fun success(data: UsertToken?) {
                        Log.d("怎么回事+++", "我看看到底怎么回事————————————————————————-8")
                        // The token is stored before saveUserInfo(0) runs, because saveUserInfo
                        // reads it back and does nothing when it is empty.
                        SPUtils.saveString("token", data!!.token)
                        App.getInstance().isLogin = true
                        RxBus.getIntanceBus()!!.post(LoginEvent(true))
                        setResult(RESULT_OK)
                        SPUtils.saveString("loginMobile", phone)
                        closeKeyboard()
                        // The order of these two checks matters: a status matching the second
                        // check is moved to the value the first check looks for, but since the
                        // first check has already run, one success advances the status by only one
                        // step.
                        if (AuthUtils.getAuthStatus() == "登录成功") {
                            AuthUtils.setAuthStatus("实名认证成功")
                        }
                        if (AuthUtils.getAuthStatus() == "授权中") {
                            AuthUtils.setAuthStatus("登录成功")
                        }
                        saveUserInfo(0)
                    }

                    override fun failure(apiError: ApiError) {
                        ToastTool.showToastInfo(
                            this@InputValidationCodeActivity,
                            apiError.errMsg
                        )
                    }
                })
            return
        }

        // Case "1" checks the code alone when the stored "resOrFind" value is "1", otherwise logs
        // in when needLogin is true, and otherwise checks the code alone.
        when(inputType){
            "0" -> {
                loginByVer(phone!!, verifyCodeView.getEditContent())
            }
            "1" -> {
                if (SPUtils.getString("resOrFind") == "1") {
                    verificationCodeVer(phone!!, verifyCodeView.getEditContent())
                } else if (needLogin) {
                    loginByVer(phone!!, verifyCodeView.getEditContent())
                }else{
                    verificationCodeVer(phone!!, verifyCodeView.getEditContent())
                }
            }
            "2" -> {
                loginByVer(phone!!, verifyCodeView.getEditContent())
            }
            else -> {}
        }
    }

    /*****************************************
     * 短信验证码校验
     *****************************************/
    private fun verificationCodeVer(mobile: String, verficationCode: String) {
        // Sends the mobile and the typed code; on success the next step depends on inputType, with
        // "1" going on to changeMobile.
        val map = mapOf<String, Any?>(
            "mobile" to mobile,
            "verficationCode" to verficationCode,
        )
        ApiTrueClient.getInstance().service.verificationCodeVer(getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this@InputValidationCodeActivity) {
                override fun success(data: Any?) {
                    Log.d("怎么回事+++", "我看看到底怎么回事————————————————————————-7")
                    if (data.toString().length == 0) {

                    }
                    // From onNextButtonClick this method is reached only with inputType "1", so
                    // this branch binds the number through changeMobile.
                    if(inputType != null && inputType== "1"){
                        changeMobile()
                        closeKeyboard()
                    }else if(inputType != null && inputType== "0"){
                        App.getInstance().isLogin = true
                        RxBus.getIntanceBus()!!.post(LoginEvent(true))
                        setResult(RESULT_OK)
                        SPUtils.saveString("loginMobile", phone)
                        finish()
                        closeKeyboard()
                    } else {
                        startActivity(Intent(this@InputValidationCodeActivity, SetPasswordActivity::class.java)
                            .putExtra("registerSetPassKey", "T").putExtra("mobilePhoneNum", mobile))
                        closeKeyboard()
                    }
                }

                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(this@InputValidationCodeActivity, apiError.errMsg)
                }

            })
    }

    /*****************************************
     * 第三方登录
     *****************************************/
    private fun changeMobile(){
        // applicationId defaults to 2, and thirdId is included only when the extra exists, so the
        // request can go out without it.
        val map = HashMap<String, Any>()
        map["newMobile"] = phone!!
        map["applicationId"] = intent.getIntExtra("applicationId", 2)
        val stringExtra:String? = intent.getStringExtra("thirdId")
        if(stringExtra != null){
            map["thirdId"] = stringExtra
        }

        ApiTrueClient.getInstance().service.changeMobile(getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this@InputValidationCodeActivity) {
                override fun success(data: Any?) {
                    App.getInstance().isLogin = true
                    // Posted with a 500 ms delay to listeners of the user-info refresh key, while
                    // this screen sets its result and finishes.
                    LiveEventBus.get<Boolean>("STR_NEED_UPDATE_USER_INFO").postDelay(true, 500);
                    SPUtils.saveString("loginMobile", phone)
                    setResult(RESULT_OK)
                    closeKeyboard()
                    finish()
                }

                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(this@InputValidationCodeActivity, apiError.errMsg)
                }

            })
    }

    override fun onStop() {
        super.onStop()
        // Closes the soft keyboard whenever the screen stops being visible, including when it
        // moves to a new screen.
        closeKeyboard()
    }

    /*==============================
     * 图形验证码登录方法
     *==============================*/
    // 确定
    private fun sengConfim() {
        // The checks run in order: network, non-empty phone, phone format, and non-empty picture
        // code. The first one that fails shows a toast and returns without a request, and with no
        // network the check is handed to NetUtil.checkNetwork.
        if (NetUtil.isNetworkAvalible(this)) {
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号");
                return;
            }
            if (!MeasureUtil.isPhoneNum(phone)) {
                showToast("手机号格式不正确");
                return;
            }
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_pic_forget_verify_code).text.toString())){
                showToast("请输入图形验证码")
                return;
            }
            sendConfirm(phone!!)
        } else {
            NetUtil.checkNetwork(this)
        }

    }

    private fun showToast(str: String) {
        ToastTool.showToastInfo(this,str)
    }

    /**
     * Requests the SMS code with the mobile and the typed picture code as the two fields.
     */
    private fun sendConfirm(phone: String) {
        val hashMap = HashMap<String, Any>()
        hashMap["mobile"] = phone
        hashMap["picCode"] = findViewById<EditText>(R.id.et_pic_forget_verify_code).text.toString()
        ApiTrueClient.getInstance().service.sendVerficationCodePic(getRequestBody(hashMap))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<String>(this) {
                override fun success(data: String?) {
                    // removeMsg cancels any running countdown and restores time to 60 before a
                    // zero-delay message starts a new one, so repeated successes never run two
                    // countdowns at once.
                    removeMsg()
                    handler.sendEmptyMessageDelayed(1, 0)
                }

                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(
                        this@InputValidationCodeActivity,
                        apiError.errMsg
                    )
                }
            })
    }

    /*******************************************
     * 重置获取验证码倒计时
     ******************************************/
    private fun removeMsg() {
        // The resend label is re-enabled only when a phone number is known; either way its text is
        // restored and pending ticks are removed.
        if (TextUtils.isEmpty(phone)) {
            findViewById<TextView>(R.id.tv_verification_code_again).isSelected = false
            findViewById<TextView>(R.id.tv_verification_code_again).isClickable = false
        } else {
            findViewById<TextView>(R.id.tv_verification_code_again).isSelected = true
            findViewById<TextView>(R.id.tv_verification_code_again).isClickable = true
        }
        findViewById<TextView>(R.id.tv_verification_code_again).text = "获取验证码"
        handler.removeMessages(1)
        time = DELAYTIME
    }

    //登录界面 验证码登录
    private fun loginByVer(phone:String,verficationCode: String){
        // Logs in with the mobile, a device id and the code; the device id comes from the stored
        // "PHONE-UUID" value on API 29 and above, and from DeviceUtils below that.
        val hashMap = HashMap<String, Any>()
        hashMap["mobile"] = phone
        var deviceID:String?
        if(Build.VERSION.SDK_INT >= 29){
            deviceID = SPUtils.getString("PHONE-UUID")
        }else{
            deviceID = DeviceUtils.getDeviceId()
        }
        hashMap["deviceId"] = deviceID!!
        hashMap["verficationCode"] = verficationCode
        ApiTrueClient.getInstance().service.getLogInByVer(getRequestBody(hashMap))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun success(data: Any?) {
                    // The response body's string form is stored as the token.
                    SPUtils.saveString("token", data.toString())
                    // inputType "2" goes on to saveUserInfo(1) to choose the next screen; every
                    // other caller posts the user-info refresh event and opens MainActivity.
                    if(inputType != null && inputType== "2"){
                        saveUserInfo(1)
                    } else {
                        LiveEventBus.get<Boolean>("STR_NEED_UPDATE_USER_INFO").post(true)
                        MainActivity.show(this@InputValidationCodeActivity)
                    }
                }

                // Every failure shows the same fixed message, whatever error the server returned.
                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(
                        this@InputValidationCodeActivity,
                        "账户或验证码错误"
                    )
                }
            })
    }

    /**
     * Fetches the user for the stored token and does nothing when no token is stored. type 1 comes
     * from a code login with inputType "2", and type 0 comes from the third-party binding.
     */
    private fun saveUserInfo(type: Int) {
        val string: String = SPUtils.getString("token", "")
        if (string.isNotEmpty()) {
            ApiTrueClient.getInstance().service
                .getuserByToken(ApiRequest.getRequestBody(Any()))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<CustomUser>(this@InputValidationCodeActivity) {
                    override fun success(data: CustomUser?) {
                        Log.d("怎么回事+++", "我看看到底怎么回事————————————————————————-9")
                        if (data != null) {
                            if (type == 1) {
                                Log.d("怎么回事+++", "我看看到底怎么回事————————————————————————-10")
                                // Level 3 users go to ID-card validation with the mobile and
                                // type=true, and all other levels go to password setup for the
                                // number.
                                if(data.level == 3){
                                    val intent = Intent(this@InputValidationCodeActivity, IdCardValidateActivity::class.java)
                                    intent.putExtra("mobile", phone)
                                    intent.putExtra("type", true)
                                    startActivity(intent)
                                }else{
                                    startActivity(
                                        Intent(
                                            this@InputValidationCodeActivity,
                                            SetPasswordActivity::class.java
                                        ).putExtra("mobilePhoneNum", phone)
                                    )
                                }
                            } else {
                                Log.d("怎么回事+++", "我看看到底怎么回事————————————————————————-11")
                                // For type 0 the user is cached in App and in SPUtils, and
                                // password setup with registerSetPassKey "T" opens only when
                                // App.getIsLoginTrue() is empty.
                                SPUtils.saveString("KEY_LAST_LOGIN_PHONE", data.mobile)
                                SPUtils.saveString("KEY_USER_ID", data.custUserId.toString() + "")
                                App.getInstance().userInfo = data
                                if (AuthUtils.getAuthStatus() == "授权中") {
                                    AuthUtils.setAuthStatus("登录成功")
                                }
                                if (TextUtils.isEmpty(App.getInstance().getIsLoginTrue())) {
                                    startActivity(
                                        Intent(
                                            this@InputValidationCodeActivity,
                                            SetPasswordActivity::class.java
                                        )
                                            .putExtra("registerSetPassKey", "T")
                                            .putExtra("mobilePhoneNum", phone)
                                    )
                                }
                            }
                            // The screen finishes only when a user record came back; a null body
                            // leaves it open.
                            finish()
                        }
                    }

                    // A failed lookup clears the stored token, the login flag and the cached user
                    // before finishing, so no partial login remains.
                    override fun failure(apiError: ApiError) {
                        SPUtils.saveString("token", "")
                        App.getInstance().isLogin = false
                        App.getInstance().userInfo = null
                        finish()
                    }
                })
        }
    }

    /**
     * Requests a picture captcha for the phone and device id, chosen by API level as in
     * loginByVer, and expects a URL string back. Glide loads a non-empty URL into the same image
     * that triggers a refresh when tapped.
     */
    fun getPicVerify(phone:String){
        val hashMap = HashMap<String,Any>()
        hashMap["mobile"] = phone
        var deviceID:String?
        if(Build.VERSION.SDK_INT >= 29){
            deviceID = SPUtils.getString("PHONE-UUID")
        }else{
            deviceID = DeviceUtils.getDeviceId()
        }
        hashMap["deviceId"] = deviceID!!
        ApiTrueClient.getInstance().service.getPicVer(getRequestBody(hashMap))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun success(data: Any?) {
                    val url = data as String
                    if(!TextUtils.isEmpty(url))
                        Glide.with(this@InputValidationCodeActivity).load(url).into(findViewById<ImageView>(R.id.tv_forget_pic_iv))
                }

                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(this@InputValidationCodeActivity, apiError.errMsg)
                }
            })
    }

}
