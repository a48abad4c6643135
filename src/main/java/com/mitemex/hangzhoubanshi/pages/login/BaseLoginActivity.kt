/*
 * Base activity for login screens that signs a user in by SMS code, by password (phone number or
 * ID number), or by a third-party code from the Alipay SDK, the SMK app or ZLB. Each route ends
 * with a server token stored under SPUtils "token". The token is then checked by updateUserInfo,
 * which loads the profile into App, sets the activity result and finishes the screen. The three
 * third-party routes all call loginByThird and pass its reply map to onAuthLogin, which branches
 * on certNoStatus. onCreate must run before any login method, because mProgressDialog is lateinit.
 * The token must be saved before updateUserInfo runs, because it reads that key and does nothing
 * when it is empty.
 */
package com.mitemex.hangzhoubanshi.pages.login

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.lorritor.util.ToastUtil
import com.google.gson.internal.LinkedTreeMap
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import com.mitemex.hangzhoubanshi.domain.bean.DrivingLicenseModel
import com.mitemex.hangzhoubanshi.domain.bean.MineBean
import com.mitemex.hangzhoubanshi.domain.bean.UserLicenseBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.other.alipay.AlipayUtils
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.pages.elderly.MainElderlyActivity
import com.mitemex.hangzhoubanshi.pages.main.MainActivity
import com.mitemex.hangzhoubanshi.tool.event.LoginEvent
import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils
import com.mitemex.hangzhoubanshi.tool.user.UserUtil
import com.mitemex.hangzhoubanshi.tool.utils.ApkUtil
import com.mitemex.hangzhoubanshi.tool.utils.CheckUtils
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.DeviceUtils
import com.mitemex.hangzhoubanshi.tool.utils.EditTool
import com.mitemex.hangzhoubanshi.tool.utils.GsonUtil
import com.mitemex.hangzhoubanshi.tool.utils.MeasureUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import com.mitemex.hangzhoubanshi.tool.views.WebViewProgressDialog
import com.mitemex.hangzhoubanshi.ui.activities.ChangePhoneNumberActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valrobex.open.auth.IUiListener
import com.valrobex.open.auth.UiError
import com.valrobex.open.openapi.ISMKAPI
import com.valrobex.open.openapi.SMKAPIFactory

/**
 * The activity is its own listener: AlipayUtils reports back through getAuthCode, and the SMK SDK
 * reports back through onComplete, onCancel and onError.
 */
open class BaseLoginActivity : BaseActivity(), AlipayUtils.AuthListener, IUiListener {


    /**
     * Assigned only inside getEvdienceList's success callback, so reading it before that callback
     * has run throws UninitializedPropertyAccessException.
     */
    lateinit var datas: ArrayList<MineBean>

    /**
     * Built once, on the first errCode 5008 in loginFromAlipay, and then only shown again, so its
     * message text stays the one from that first error.
     */
    var customDialog: CustomDialog? = null

    //初始化dialog
    lateinit var mProgressDialog: WebViewProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The progress dialog is created here because showDialog, isShowing and dismiss are called
        // from several network callbacks that assume it exists.
        mProgressDialog = WebViewProgressDialog(this)
    }


    /**
     * Replaced with a fresh ArrayList on each successful getEvdienceList call, and that same
     * instance is then stored on App.
     */
    lateinit var list: ArrayList<UserLicenseBean>  //保存用户证照列表

    private var editTool: EditTool? = null

    /**
     * One dialog instance is shared by the SMK "update the app" prompt and the "install the app"
     * prompt; mDialogForUpdate records which one it currently holds.
     */
    private var mDialog: CustomDialog? = null

    /**
     * true means mDialog holds the update prompt, false means it holds the install prompt;
     * loginFromSMK compares this flag to decide whether to rebuild the dialog.
     */
    private var mDialogForUpdate = false

    /**
     * Created lazily by loginFromSMK; until then it stays null, and the safe call in
     * onActivityResult skips forwarding.
     */
    private var ismkapi: ISMKAPI? = null

    /**
     * SMK callback: a non-null result is turned into a string and used as the login code for
     * loginSMK; a null result is ignored.
     */
    override fun onComplete(result: Any?) {
        if (result == null) {
            return
        }
        loginSMK(result.toString() + "")
    }

    /**
     * Nothing is shown before onComplete starts loginSMK, so a cancelled SMK login leaves the
     * screen unchanged.
     */
    override fun onCancel() {

    }

    override fun onError(uiError: UiError) {

    }

    /**
     * Called by AlipayUtils after authV2 (started in getAuth) finishes; a null code stops the
     * flow, and any other code goes on to loginFromAlipay.
     */
    override fun getAuthCode(code: String?) {
        if (code == null) {
            return
        }
        loginFromAlipay(code)
    }


    /**
     * Back press counts as a cancelled login: it clears the logging-in flag through loginFailed
     * and returns result 0, which equals Activity.RESULT_CANCELED, to the caller.
     */
    override fun onBackPressed() {
        ApkUtil.closeKeyboard(this)
        App.getInstance().newDetails = null
        loginFailed()
        setResult(0)
        finish()
        pageFinishAnim(this@BaseLoginActivity)
        // An isAdvertTo value of "2" is set back to "1" when leaving; every other value, including
        // null or empty, stays as it was.
        if (!TextUtils.isEmpty(App.getInstance().isAdvertTo) && App.getInstance()
                        .isAdvertTo == "2"
        ) {
            App.getInstance().isAdvertTo = "1"
        }
    }


    //发送验证码
    fun sendConfirmImplAndPic(phone: String, picCode: String) {
        // The body carries mobile, the picture captcha text and sendType "login". Only a failure
        // is posted on LiveEventBus, as false under "STR_VERIFY_SEND_STATUS", so observers of that
        // key learn that no code went out.
        val map = HashMap<String, Any>()
        map["mobile"] = phone
        map["picCode"] = picCode
        map["sendType"] = "login"

        ApiTrueClient.getInstance().service.sendVerficationCodePic(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<String>(this) {
                override fun success(data: String?) {
                    ToastTool.showToastInfo(this@BaseLoginActivity, "验证码已发送")
                }

                override fun failure(apiError: ApiError) {
                    LiveEventBus.get<Boolean>("STR_VERIFY_SEND_STATUS").post(false)
                    ToastTool.showToastInfo(
                        this@BaseLoginActivity,
                        "验证码发送失败:" + apiError.errMsg
                    )
                }

            })
    }

    //验证码登录
    fun loginByVerify(phone: String, verificationCode: String) {
        val map = HashMap<String, Any>()
        map["mobile"] = phone
        // On API 29 and later, ordinary apps cannot read hardware device identifiers, so a UUID
        // stored under "PHONE-UUID" is sent instead of DeviceUtils.getDeviceId().
        map["deviceId"] = if (Build.VERSION.SDK_INT >= 29) {
            SPUtils.getString("PHONE-UUID")
        } else {
            DeviceUtils.getDeviceId()
        }
        map["verficationCode"] = verificationCode

        ApiTrueClient.getInstance().service.getLogInByVer(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {

                override fun success(data: Any?) {
                    // The reply is the token itself. It is stored before updateUserInfo, which
                    // reads "token" and does nothing when it is empty.
                    SPUtils.saveString("token", data.toString())
                    updateUserInfo()
                    // updateUserInfo is asynchronous, so its own later write of data.mobile to
                    // KEY_LAST_LOGIN_PHONE lands after this one and replaces it.
                    savePhone(map["mobile"].toString())
                    // An authorization that was waiting on this login ("授权中") is moved to "登录成功";
                    // any other status is left alone.
                    if (AuthUtils.authStatus == "授权中") {
                        AuthUtils.authStatus = "登录成功"
                    }
                    RxBus.getIntanceBus()?.post(LoginEvent(true))
                }

                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(this@BaseLoginActivity, apiError.errMsg)
                }
            })
    }



    /**
     * Step one of the Alipay login: fetch a signed orderParam for applicationId 2 and pass it to
     * AlipayUtils.authV2. The auth code comes back later through getAuthCode. A reply that is not
     * a Gson map is silently ignored.
     */
    fun getAuth() {
        val map = mapOf(
            "applicationId" to 2
        )
        ApiTrueClient.getInstance().service.getAlipaySign(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun success(data: Any?) {
                    if (data is LinkedTreeMap<*, *>) {
                        val utils = AlipayUtils(this@BaseLoginActivity)
                        utils.setOnAuthListener(this@BaseLoginActivity)
                        utils.authV2(data["orderParam"].toString())
                    }
                }

                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(this@BaseLoginActivity, "获取签名失败")
                }
            })

    }

    fun loginFromAlipay(auth_code: String) {
        // The progress dialog opened here is closed either by onAuthLogin on success or by the
        // failure branch below.
        mProgressDialog.showDialog()
        val map = mapOf(
            "appauthcode" to auth_code,
            "applicationId" to 2
        )

        ApiTrueClient.getInstance().service.loginByThird(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun success(data: Any?) {
                    if (data is LinkedTreeMap<*, *>) {
                        // Kotlin turns a missing or null map entry into the string "null", so the
                        // check below skips both an empty value and "null". For example, with no
                        // newMobile key, newPhone is "null" and nothing is saved.
                        val newPhone = data["newMobile"].toString()
                        val mobile = data["mobile"].toString()
                        // Setting isLoginTrue to "1" makes updateUserInfo skip the
                        // SetPasswordActivity redirect for users without a password. The ZLB route
                        // sets it too; the SMK route does not.
                        App.getInstance().isLoginTrue = "1"
                        if (newPhone.isNotEmpty() && newPhone != "null") {
                            SPUtils.saveString("KEY_LAST_LOGIN_PHONE", newPhone)
                        }
                        loginSuccess()
                        var token = ""
                        // The token sits one level deeper, as data["token"]["token"]. If
                        // data["token"] is not a map, an empty token reaches onAuthLogin.
                        if (data["token"] is LinkedTreeMap<*, *>) {
                            token = (data["token"] as LinkedTreeMap<*, *>)["token"].toString()
                        }

                        onAuthLogin(
                            token,
                            data["certNoStatus"].toString(), 2, mobile,
                            newPhone, data["msg"].toString(), data["thirdId"].toString(),
                            data["serviceLine"].toString()
                        )
                    }
                }

                override fun failure(apiError: ApiError) {
                    // errCode 5008 gets a modal dialog with the server's message, where both
                    // buttons only dismiss it; every other error code shows a toast.
                    if (apiError.errCode == 5008) {
                        if (customDialog == null) {
                            customDialog = CustomDialog(this@BaseLoginActivity, object : CustomDialog.OnBtnClickListener {
                                override fun onConfirm() {
                                    customDialog?.dismiss()
                                }

                                override fun onCancel() {
                                    customDialog?.dismiss()
                                }
                            },"提示",apiError.errMsg,"确认","",true)
                        }
                        customDialog?.show()
                    } else {
                        ToastTool.showToastInfo(this@BaseLoginActivity, apiError.errMsg)
                    }
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss()
                    }

                }
            })
    }


    //市民卡登录
    fun loginFromSMK(iUiListener: IUiListener) {
        if (ismkapi == null) {
            // The SDK handle is created once, with a fixed app key, and reused by later calls and
            // by onActivityResult.
            ismkapi = SMKAPIFactory.createWXAPI(this, "N300008")
        }
        if (ismkapi!!.isSMKAppInstalled()) {//判断APP是否已安装
            if (ismkapi!!.isSMKAppSupportAPI()) {//判断APP是否支持被唤起
                // The SMK app is installed and can be launched. Its result comes back through
                // onActivityResult, which forwards it to ismkapi with this activity as the
                // listener.
                ismkapi!!.login(this, "ydbs", iUiListener)
            } else {
                // mDialog is built while it is null or holds the install prompt, and later calls show that same instance.
                if (mDialog == null || !mDialogForUpdate) {
                    val listener = object : CustomDialog.OnBtnClickListener {
                        override fun onConfirm() {
                            mDialog?.dismiss()
                            // The confirm button launches the SMK app itself so the user can
                            // update it there.
                            ismkapi!!.openSMKApp()
                        }

                        override fun onCancel() {
                            mDialog?.dismiss()
                        }
                    }
                    val cancel = this.getString(R.string.str_cancel)
                    mDialog = CustomDialog(
                        this,
                        listener,
                        "提示",
                        "您手机上的杭州市民卡APP版本过低，请先去更新",
                        "去更新",
                        cancel
                    )
                    // Record that mDialog now holds the update prompt, so the install branch knows
                    // it must rebuild.
                    mDialogForUpdate = true
                }
                mDialog?.show()
            }

        } else {
            // Build the install prompt when no dialog exists yet or when mDialog still holds the
            // update prompt; otherwise the existing install prompt is shown again.
            if (mDialog == null || mDialogForUpdate) {
                val listener = object : CustomDialog.OnBtnClickListener {
                    override fun onConfirm() {
                        mDialog?.dismiss()
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the market: scheme, so the failure is caught and only logged.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse("market://details?id=com.valrobex")
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun onCancel() {
                        mDialog?.dismiss()
                    }
                }
                val cancel = this.getString(R.string.str_cancel)
                mDialog = CustomDialog(
                    this,
                    listener,
                    "提示",
                    "您手机上还没有安装杭州市民卡APP，请先去安装",
                    "去下载",
                    cancel
                )
                mDialogForUpdate = false
            }
            mDialog?.show()
        }
    }

    //市民卡登录回调
    private fun loginSMK(code: String) {
        // Sends the SMK code with applicationId 1, the package name and the device id. Unlike the
        // Alipay and ZLB routes, it leaves isLoginTrue untouched, so a user without a password can
        // still be redirected to SetPasswordActivity.
        mProgressDialog.showDialog()
        var deviceId = ""
        deviceId = if (Build.VERSION.SDK_INT >= 29) {
            SPUtils.getString("PHONE-UUID")
        } else {
            DeviceUtils.getDeviceId()
        }
        val map = mapOf(
            "applicationId" to 1,
            "code" to code,
            "packagename" to "com.mitemex.hangzhoubanshi",
            "deviceId" to deviceId
        )
        ApiTrueClient.getInstance().service.loginByThird(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun success(data: Any?) {
                    if (data is LinkedTreeMap<*, *>) {
                        val newPhone = data["newMobile"].toString()
                        val mobile = data["mobile"].toString()
                        if (newPhone.isNotEmpty() && newPhone != "null") {
                            SPUtils.saveString("KEY_LAST_LOGIN_PHONE", newPhone)
                        }
                        loginSuccess()
                        var token = ""
                        if (data["token"] is LinkedTreeMap<*, *>) {
                            token = (data["token"] as LinkedTreeMap<*, *>)["token"].toString()
                        }
                        onAuthLogin(
                            token,
                            data["certNoStatus"].toString(), 1, mobile,
                            newPhone, data["msg"].toString(), data["thirdId"].toString(),
                            data["serviceLine"].toString()
                        )
                    }
                }

                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(this@BaseLoginActivity, apiError.errMsg)
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss()
                    }

                }
            })
    }


    /**
     * Logs in with the ZLB st value. The request sends applicationId 7, while onAuthLogin receives
     * 3 as its applicationId. On failure a fixed toast is shown instead of the server's message.
     */
    fun loginFromZLB(st:String) {
        mProgressDialog.showDialog()
        var deviceId = ""
        deviceId = if (Build.VERSION.SDK_INT >= 29) {
            SPUtils.getString("PHONE-UUID")
        } else {
            DeviceUtils.getDeviceId()
        }
        val map = mapOf(
            "applicationId" to 7,
            "st" to st,
            "packagename" to "com.mitemex.hangzhoubanshi",
            "deviceId" to deviceId
        )
        ApiTrueClient.getInstance().service.loginByThird(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun success(data: Any?) {
                    if (data is LinkedTreeMap<*, *>) {
                        val newPhone = data["newMobile"].toString()
                        val mobile = data["mobile"].toString()
                        if (newPhone.isNotEmpty() && newPhone != "null") {
                            SPUtils.saveString("KEY_LAST_LOGIN_PHONE", newPhone)
                        }
                        App.getInstance().isLoginTrue = "1"
                        loginSuccess()

                        var token = ""
                        // The token is nested as data["token"]["token"], the same layout as on the
                        // other third-party routes.
                        if (data["token"] is LinkedTreeMap<*, *>) {
                            token = (data["token"] as LinkedTreeMap<*, *>)["token"].toString()
                        }

                        onAuthLogin(
                            token,
                            data["certNoStatus"].toString(), 3, mobile,
                            newPhone, data["msg"].toString(), data["thirdId"].toString(),
                            data["serviceLine"].toString()
                        )
                    }
                }

                override fun failure(apiError: ApiError) {
                    ToastUtil.show(this@BaseLoginActivity,"浙里办登陆失败")

                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss()
                    }

                }
            })
    }

    /**密码登录（手机号或身份证号）**/
    fun loginFromPassword(map: Any, isPhoneNumber: Boolean) {
        // The map must be a Map<String, Any> holding "mobile" when isPhoneNumber is true, or
        // "certNo" otherwise. It is cast only inside the success callback, so a different type
        // fails there. The two branches differ only in the endpoint that is called.
        closeKeyboard()
        if (isPhoneNumber) {
            ApiTrueClient.getInstance().service.getLogInByPsdV2(ApiRequest.getRequestBody(map))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Any>(this) {

                    override fun success(data: Any?) {
                        // The returned token is stored first, because updateUserInfo, called
                        // below, looks it up from SPUtils.
                        SPUtils.saveString("token", data.toString())
                        App.getInstance().isLogin = true
                        RxBus.getIntanceBus()!!.post(LoginEvent(true))
                        if (isPhoneNumber) {
                            SPUtils.saveString("KEY_LAST_LOGIN_PHONE", (map as Map<String, Any>)["mobile"].toString())
                            savePhone(map["mobile"].toString())
                        } else {
                            // For ID-number logins the certNo is stored under "loginMobile", and
                            // KEY_LAST_LOGIN_PHONE is not touched.
                            SPUtils.saveString("loginMobile", (map as Map<String, Any>)["certNo"].toString())
                        }
                        updateUserInfo()
                        ApkUtil.closeKeyboard(this@BaseLoginActivity)
                        if (AuthUtils.authStatus == "授权中") {
                        }

                    }

                    override fun failure(apiError: ApiError) {
                        ToastTool.showToastInfo(this@BaseLoginActivity, apiError.errMsg)

                    }

                })

        } else {
            ApiTrueClient.getInstance().service.getIdCardPsdV2(ApiRequest.getRequestBody(map))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Any>(this) {

                    override fun success(data: Any?) {
                        SPUtils.saveString("token", data.toString())
                        App.getInstance().isLogin = true
                        RxBus.getIntanceBus()!!.post(LoginEvent(true))
                        if (isPhoneNumber) {
                            SPUtils.saveString("KEY_LAST_LOGIN_PHONE", (map as Map<String, Any>)["mobile"].toString())
                            savePhone(map["mobile"].toString())
                        } else {
                            SPUtils.saveString("loginMobile", (map as Map<String, Any>)["certNo"].toString())
                        }
                        updateUserInfo()
                        ApkUtil.closeKeyboard(this@BaseLoginActivity)
                        if (AuthUtils.authStatus == "授权中") {
                        }

                    }

                    override fun failure(apiError: ApiError) {
                        ToastTool.showToastInfo(this@BaseLoginActivity, apiError.errMsg)

                    }
                })
        }


    }

    /**
     * Fetches the RSA public key and stores it under "rsaPublicKey". Only a non-empty key
     * continues to loginFromPassword; an empty reply or a failure stores "" and stops without any
     * message to the user.
     */
    private fun getPublicKey(map: Any, isPhoneNumber: Boolean) {
        ApiTrueClient.getInstance().service.publicKey.compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<String>(this) {

                override fun success(data: String?) {
                    if (!TextUtils.isEmpty(data)) {
                        SPUtils.saveString("rsaPublicKey", data)
                        loginFromPassword(map, isPhoneNumber)
                    } else {
                        SPUtils.saveString("rsaPublicKey", "")
                    }
                }

                override fun failure(apiError: ApiError) {
                    SPUtils.saveString("rsaPublicKey", "")
                }
            })
    }

    /**
     * Shared last step of every login route. With a stored token, it loads the user and, on
     * success, fills App, saves the phone number and user id, sets RESULT_OK, finishes, and clears
     * the login activities. If success delivers null data, nothing happens and the screen stays
     * open. With an empty token the method does nothing.
     */
    fun updateUserInfo() {
        ApkUtil.closeKeyboard(this)
        val token = SPUtils.getString("token", "")
        if (token.length > 0) {
            ApiTrueClient.getInstance().service.getuserByToken(ApiRequest.getRequestBody(Any()))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<CustomUser>(this) {
                    override fun success(data: CustomUser?) {
                        if (data != null) {
                            App.getInstance().isLogin = true
                            App.getInstance().userInfo = data
                            SPUtils.saveString("KEY_LAST_LOGIN_PHONE", data.mobile)
                            SPUtils.saveString("KEY_USER_ID", data.custUserId.toString())
                            // A user with no password who did not come through the Alipay or ZLB
                            // routes (isLoginTrue still empty) is sent to SetPasswordActivity with
                            // the phone number and token. It is started before finish() below, so
                            // it opens on top.
                            if (!data.setPassword) {
                                if (TextUtils.isEmpty(App.getInstance().isLoginTrue)) {
                                    Log.d("怎么回事+++", "我看看到底怎么回事\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014-1")
                                    val intentPass = Intent(
                                        this@BaseLoginActivity,
                                        SetPasswordActivity::class.java
                                    )
                                    intentPass.putExtra("mobilePhoneNum", data.mobile)
                                    intentPass.putExtra("token", token)
                                    intentPass.putExtra("registerSetPassKey", "T")
                                    startActivity(intentPass)
                                    pageStartAnim(this@BaseLoginActivity)
                                }
                            } else {
                                if (AuthUtils.authStatus == "授权中") {
                                    AuthUtils.authStatus = "登录成功"
                                }
                            }
                            loginSuccess()
                            setResult(Activity.RESULT_OK)
                            finish()
                            // Subscribers to "EVENT_LOGIN_RESULT" receive RESULT_OK 500 ms later,
                            // by which time this activity has already finished.
                            LiveEventBus.get<Int>("EVENT_LOGIN_RESULT").postDelay(Activity.RESULT_OK,500)
                            pageFinishAnim(this@BaseLoginActivity)
                            App.getInstance().clearLoginActivity()

                        }
                    }

                    // A token that cannot be resolved to a user leads to UserUtil.logout and a
                    // RESULT_CANCELED exit.
                    override fun failure(apiError: ApiError) {
                        UserUtil.logout()
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                        pageFinishAnim(this@BaseLoginActivity)
                    }
                })
        }
    }

    /**
     * Returns true only when the top activity of the most recent task has exactly this class name;
     * a null context or empty name returns false. Since Android 5.0, getRunningTasks reports only
     * the caller's own tasks to ordinary apps.
     */
    fun isActivityForeground(context: Context?, className: String): Boolean {
        if (context == null || TextUtils.isEmpty(className)) {
            return false
        }

        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val list = am.getRunningTasks(1)
        if (list.isNotEmpty()) {
            val cpn = list[0].topActivity!!
            if (className == cpn.className) {
                return true
            }
        }
        return false
    }


    /**
     * Sets only fixed flag values, so the repeated calls within one login (for example in
     * loginFromAlipay, onAuthLogin and updateUserInfo) leave the same state as a single call.
     */
    fun loginSuccess() {
        Log.d("BaseActivity", "loginSuccess: 登录成功")
        CommonUtil.showInterest = false
        setLoggingIn(false)
        SPUtils.saveBoolean("ChangeLoginState",true)
        CommonUtil.clearStorage = true
    }

    private fun loginFailed() {
        setLoggingIn(false)//初始化登录状态
    }

    /**
     * 第三方登录回调
     */
    fun onAuthLogin(token: String, certNoStatus: String, applicationId: Int, mobile:String = "", newMobile:String = "", msg:String = "", thirdId:String = "", serviceLine:String = "") {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss()
        }
        when (certNoStatus) {
            "0" -> {
                // The newMobile value goes out under the "alipayMobile" extra together with
                // thirdId and applicationId, and this screen closes so that the next screen
                // finishes the login.
                val intent = Intent(this, InputValidationCodeActivity::class.java)
                intent.putExtra("alipayMobile", newMobile)
                intent.putExtra("thirdId", thirdId)
                intent.putExtra("applicationId", applicationId)
                intent.putExtra("needLogin", true)
                startActivity(intent)
                pageStartAnim(this)
                finish()
            }
            "1" -> {
                // The token is stored before updateUserInfo, which reads it back and, on success,
                // finishes this activity.
                SPUtils.saveString("token", token)
                App.getInstance().isLogin = true
                RxBus.getIntanceBus()!!.post(LoginEvent(true))
                setResult(Activity.RESULT_OK)
                ApkUtil.closeKeyboard(this)
                updateUserInfo()
                if (AuthUtils.authStatus == "授权中") {
                }
                loginSuccess() //登录成功
            }
            "2" -> {
                // The token is saved but isLogin is not set. Both the old mobile ("alipayMobile")
                // and newMobile ("mobile") are passed on to ChangePhoneNumberActivity.
                SPUtils.saveString("token", token)
                val intent = Intent(this, ChangePhoneNumberActivity::class.java)
                intent.putExtra("inputType", "3")
                intent.putExtra("thirdId", thirdId)
                intent.putExtra("alipayMobile", mobile)
                intent.putExtra("mobile", newMobile)
                intent.putExtra("ststus", "1")
                intent.putExtra("applicationId", applicationId)
                intent.putExtra("needLogin", true)
                startActivity(intent)
                pageStartAnim(this)
                finish()
            }
            "3" -> {
                SPUtils.saveString("token", token)
                App.getInstance().isLogin = true
                RxBus.getIntanceBus()!!.post(LoginEvent(true))
                setResult(Activity.RESULT_OK)
                ApkUtil.closeKeyboard(this)
                updateUserInfo()
                if (AuthUtils.authStatus == "授权中") {
                }
                loginSuccess() //登录成功
            }
            "4", "5" -> showMsgDialog(msg, serviceLine)
            else -> {

            }
        }
    }

    private fun showMsgDialog(msg: String?, serviceLine: String = "") {
        // The dialog text is msg and serviceLine joined with no separator; for example, msg "X"
        // with an empty serviceLine shows just "X". Confirm opens the elderly home screen only
        // when "isElderly" equals "适老", and this activity is not finished there.
        val loginMsgDialog = LoginMsgDialog(this, R.style.MyDialogStyle)
        loginMsgDialog.initCreate().initMessage(msg + serviceLine)
                .onConfirm("确认").initListener(object : LoginMsgDialog.OnConfirmListener {
                    override fun onConfirm() {
                        if(!TextUtils.isEmpty(SPUtils.getString("isElderly")) && SPUtils.getString("isElderly") == "适老"){
                            MainElderlyActivity.show(this@BaseLoginActivity)
                        }else{
                            MainActivity.show(this@BaseLoginActivity)
                        }
                    }

                    override fun call() {
                        // An empty serviceLine falls back to a fixed service number.
                        val lianxidianhua = if (serviceLine != "") {
                            serviceLine
                        } else {
                            "96225-6"
                        }
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed.
                        val phone = Intent(Intent.ACTION_DIAL)
                        val data = Uri.parse("tel:$lianxidianhua")
                        phone.data = data
                        startActivity(phone)
                    }

                    override fun onLongClick() {
                        val lianxidianhua = if (serviceLine != "") {
                            serviceLine
                        } else {
                            "96225-6"
                        }
                        // The long press copies the same number that call() would dial.
                        val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        cmb.setPrimaryClip(ClipData.newPlainText(null, lianxidianhua))
                        ToastTool.showToastInfo(this@BaseLoginActivity, "已复制服务电话")
                    }

                }).show()
    }


    /**
     * Copies the non-null licence entries into list and publishes them as App.userLicenseBeanList,
     * resets datas to empty, then finishes the activity. A failure changes nothing.
     */
    private fun getEvdienceList() {
        ApiTrueClient.getInstance().service.getUserLicense(ApiRequest.getRequestBody(Any()))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<List<UserLicenseBean>>(this) {

                override fun success(data: List<UserLicenseBean>?) {
                    list = ArrayList()
                    datas = ArrayList()
                    if (data != null) {
                        for (userLicenseBean in data) {
                            if (userLicenseBean != null) {
                                list.add(userLicenseBean)
                            }
                        }
                    }
                    App.getInstance().userLicenseBeanList = list   //保存所有证类信息
                    Log.d("hahhaha", App.getInstance().userLicenseBeanList.toString())


                    if (data != null) {
                        for (i in data.indices) {
                            if (data[i]!!.licenseType == "2") {
                                if (data[i]!!.data != null) {
                                    val model = GsonUtil
                                        .parseJsonWithGson(
                                            data[i]!!.data,
                                            DrivingLicenseModel::class.java
                                        )
                                }
                            }
                        }
                    }

                    // This activity closes whenever the licence request succeeds, even when the
                    // returned list is empty or null.
                    finish()
                }

                override fun failure(apiError: ApiError) {

                }

            })

    }

    /**
     * 忘记密码
     */
    fun forgetPassword() {
        // Opens the password reset screen and stores "2" under "resOrFind".
        val intent = Intent(this, ForgetPasswordActivity::class.java)
        startActivity(intent)
        pageStartAnim(this)
        SPUtils.saveString("resOrFind", "2")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The SDK result is forwarded first, with this activity as the listener, so an SMK login
        // reaches onComplete and then loginSMK.
        ismkapi?.onActivityResultData(requestCode, resultCode, data, this)
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK from the CheckUtils LOGIN request closes this screen, passing RESULT_OK
        // back up to the caller.
        if (requestCode == CheckUtils().LOGIN && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
            pageFinishAnim(this@BaseLoginActivity)
        }
    }

    fun isPhoneNumber(phone: String): Boolean {
        // The length check runs first, so a 10-character string returns false without calling
        // MeasureUtil.
        return phone.length == 11 && MeasureUtil.isPhoneNum(phone)
    }

    /**
     * KEY_LAST_LOGIN_PHONE is also written directly by the password, third-party and
     * updateUserInfo paths, so the last writer wins.
     */
    fun savePhone(phone: String) {
        SPUtils.saveString("KEY_LAST_LOGIN_PHONE", phone)
    }

    fun getPhone() : String {
        // Returns "" when no phone number has been stored yet.
        return SPUtils.getString("KEY_LAST_LOGIN_PHONE", "")
    }
}
