/*
 * Lets the user set a password during registration, password recovery or password change. Before
 * it is sent, the password is encrypted with an RSA public key cached in SPUtils. The submit click
 * picks a request from the registerSetPassKey extra and the stored "resOrFind" value. Registration
 * then logs in with the same password; the other flows end logged in, go back to the login screen,
 * or load the user and open the mine page. Login state is shared through SPUtils keys such as
 * "token" and "loginMobile", the App singleton and RxBus login/logout events. A back press asks
 * for confirmation and then logs out.
 */
package com.mitemex.hangzhoubanshi.pages.login

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.pages.elderly.MainElderlyActivity
import com.mitemex.hangzhoubanshi.pages.main.MainActivity
import com.mitemex.hangzhoubanshi.pages.mine.MineActivity
import com.mitemex.hangzhoubanshi.tool.event.LoginEvent
import com.mitemex.hangzhoubanshi.tool.event.LogoutEvent
import com.mitemex.hangzhoubanshi.tool.user.UserUtil
import com.mitemex.hangzhoubanshi.tool.utils.ApkUtil
import com.mitemex.hangzhoubanshi.tool.utils.DeviceUtils
import com.mitemex.hangzhoubanshi.tool.utils.RSAEncrypt
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.StringUtil
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import java.util.HashMap
import java.util.regex.Pattern

/**
 * 用于处理注册设置密码，找回密码设置密码，修改密码功能
 */
class SetPasswordActivity : BaseActivity() {

    /**
     * registerSetPassKey names an intent extra. Its value is compared against the empty string on
     * submit and after a successful submitSetPsw, and the result picks the flow.
     */
    companion object {

        //用来判断是从哪个页面跳转过来的
        const val registerSetPassKey = "registerSetPassKey"
    }

    /**
     * Comes from the "mobilePhoneNum" extra. It is sent as "mobile" by submitSetPsw and
     * force-unwrapped for the registration request when resOrFind is "1".
     */
    private var phoneNum: String? = null
    /**
     * Comes from the "token" extra, or from the stored "token" preference when the extra is null
     * or empty. Submit paths force-unwrap it, so a null here throws when submitSetPsw is chosen.
     */
    private var token: String? = null
    private var backIv: ImageView? = null
    private var submitIv: ImageView? = null
    /**
     * Held in a field so the dialog's own button callbacks can dismiss it after it has been shown.
     */
    private var addressDialog: CustomDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_password)
        initView()
    }

    private fun initView() {
        // Extras are read once here. Later changes to the intent are not reflected in phoneNum or
        // token.
        phoneNum = intent.getStringExtra("mobilePhoneNum")
        token = intent.getStringExtra("token")
        if (token.isNullOrEmpty()) token = SPUtils.getString("token")
        backIv = findViewById(R.id.set_password_ivBack)
        submitIv = findViewById(R.id.set_password_next)
        findViewById<ImageView>(R.id.iv_psd_show).setImageResource(R.mipmap.bg_password_hide)
        // The tag is the only record of whether the password is visible. The click handler casts
        // it to Boolean, so it must be set before any click.
        findViewById<ImageView>(R.id.iv_psd_show).tag = false
        App.getInstance().setIsLoginTrue("")
        setClick()
    }

    private fun setClick() {
        findViewById<ImageView>(R.id.iv_psd_show).setOnClickListener {
            val isSelected = findViewById<ImageView>(R.id.iv_psd_show).tag as Boolean
            if (!isSelected) {
                findViewById<ImageView>(R.id.iv_psd_show).tag = true
                findViewById<ImageView>(R.id.iv_psd_show).setImageResource(R.mipmap.bg_password_show)
                // Switching the transformation method resets the cursor. setSelection puts it back
                // at the end of the text.
                findViewById<EditText>(R.id.set_password_et_confirm).transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<EditText>(R.id.set_password_et_confirm).setSelection(findViewById<EditText>(R.id.set_password_et_confirm).length())
            } else {
                findViewById<ImageView>(R.id.iv_psd_show).tag = false
                findViewById<ImageView>(R.id.iv_psd_show).setImageResource(R.mipmap.bg_password_hide)
                findViewById<EditText>(R.id.set_password_et_confirm).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<EditText>(R.id.set_password_et_confirm).setSelection(findViewById<EditText>(R.id.set_password_et_confirm).length())
            }
        }
        // The clear icon empties the field. That fires the TextWatcher, which hides this icon
        // again and shows the inactive next button.
        findViewById<ImageView>(R.id.iv_pwd_close).setOnClickListener {
            val et: EditText? = findViewById(R.id.set_password_et_confirm)
            et?.setText("")
        }
        backIv!!.setOnClickListener {
            onBackPressed()
        }
        submitIv!!.setOnClickListener {
            // With no cached public key, this tap only starts fetching one and does not submit.
            // The user has to tap again once the key is stored.
            if (TextUtils.isEmpty(SPUtils.getString("rsaPublicKey"))) {
                getNewPublicKey()
            } else {
                // Password rules are checked by StringUtil before any branch. On failure it
                // returns without sending, and whatever message the user sees is left to
                // StringUtil.
                if (!StringUtil.isRightPassword(this, findViewById<EditText>(R.id.set_password_et_confirm).text
                                .toString())) return@setOnClickListener
                // An absent extra gives null, which is also not equal to "". So only an extra
                // explicitly set to an empty string reaches the resOrFind branches below.
                if (intent.getStringExtra(registerSetPassKey) != "") {
                    if (!StringUtil.isRightPassword(this, findViewById<EditText>(R.id.set_password_et_confirm).text
                                    .toString())) return@setOnClickListener
                    val pwd = RSAEncrypt.encryptWithPublicKey(findViewById<EditText>(R.id.set_password_et_confirm).text.toString(),
                            SPUtils.getString("rsaPublicKey"))
                    submitSetPsw(token!!, pwd)
                } else {
                    // Selects the flow: "1" registers with phoneNum, while "2", "3" and "4" all
                    // call submitSetPsw. Any other value, including an empty one, sends nothing.
                    val resOrFind = SPUtils.getString("resOrFind")
                    if (findViewById<EditText>(R.id.set_password_et_confirm).text
                                            .toString() == "") {
                        ToastTool.showToastInfo(this, "请输入密码")
                    } else if (resOrFind == "1") {
                        val pwd = RSAEncrypt.encryptWithPublicKey(findViewById<EditText>(R.id.set_password_et_confirm).text.toString(),
                                SPUtils.getString("rsaPublicKey"))
                        submitSetRegisterPsw(phoneNum!!, pwd)
                    } else if (resOrFind == "2") {
                        val pwd = RSAEncrypt.encryptWithPublicKey(findViewById<EditText>(R.id.set_password_et_confirm).text.toString(),
                                SPUtils.getString("rsaPublicKey"))
                        submitSetPsw(token!!, pwd)
                    } else if (resOrFind == "3") {
                        val pwd = RSAEncrypt.encryptWithPublicKey(findViewById<EditText>(R.id.set_password_et_confirm).text.toString(),
                                SPUtils.getString("rsaPublicKey"))
                        submitSetPsw(token!!, pwd)
                    } else if (resOrFind == "4") {
                        val pwd = RSAEncrypt.encryptWithPublicKey(findViewById<EditText>(R.id.set_password_et_confirm).text.toString(),
                                SPUtils.getString("rsaPublicKey"))
                        submitSetPsw(token!!, pwd)
                    }
                }
            }
        }

        findViewById<ImageView>(R.id.set_password_next_success).setOnClickListener {
            // Both next buttons share one submit logic. This one is shown only when the password
            // has at least 8 characters.
            submitIv!!.performClick()
        }

        findViewById<EditText>(R.id.set_password_et_confirm).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Example: 7 characters keep the plain next button visible; typing the 8th swaps
                // in set_password_next_success.
                if (findViewById<EditText>(R.id.set_password_et_confirm).text.toString().length >= 8) {
                    findViewById<ImageView>(R.id.set_password_next_success).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.set_password_next).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.set_password_next_success).visibility = View.GONE
                    findViewById<ImageView>(R.id.set_password_next).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(editable: Editable) {

                // The clear icon is visible only while the field holds text.
                if (editable.toString().isNotEmpty()) {
                    findViewById<ImageView>(R.id.iv_pwd_close).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_pwd_close).visibility = View.GONE
                }
            }
        })
    }

    /**
     * 提交设置密码
     */
    fun submitSetPsw(token: String, pwd: String) {
        // The body carries phoneNum as "mobile" and the RSA-encrypted password as "newPassword".
        // The response body is later stored as the new token.
        val bParams = mapOf("mobile" to phoneNum,
                "newPassword" to pwd)
        ApiTrueClient.getInstance().service.newSubmitSetPsw(ApiRequest.getRequestBody(bParams))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Any>(this@SetPasswordActivity) {

                    override fun failure(apiError: ApiError) {
                        ToastTool.showToastInfo(this@SetPasswordActivity, apiError.errMsg)
                    }

                    override fun success(t: Any?) {
                        val isThere = intent.getStringExtra(registerSetPassKey)
                        // Here a null extra counts as empty, so only a non-empty
                        // registerSetPassKey value stores the token and loads the user.
                        if (isThere != "" && isThere != null) {
                            SPUtils.saveString("token", t.toString())
                            upUser()
                        } else {
                            // Only resOrFind "3" ends logged in: it saves the token, posts
                            // LoginEvent(true), clears "loginMobile" and returns RESULT_OK. Other
                            // values log the user out and reopen the login screen so they can sign
                            // in with the new password.
                            if (SPUtils.getString("resOrFind") == "3") {
                                SPUtils.saveString("token", t.toString())
                                App.getInstance().isLogin = true
                                RxBus.getIntanceBus()!!.post(LoginEvent(true))
                                SPUtils.saveString("loginMobile", "")
                                ApkUtil.closeKeyboard(this@SetPasswordActivity)
                                setResult(Activity.RESULT_OK)
                                finish()
                            } else {
                                ToastTool.showToastInfo(this@SetPasswordActivity, "修改成功")
                                UserUtil.logout()
                                NewLoginActivity.showLogin(this@SetPasswordActivity,false,"",true)
                                finish()
                            }
                        }
                    }
                })
    }

    /**
     * 获取RSA公钥
     */
    private fun getPublicKey(token: String, pwd: String) {
        // Fetches the public key, caches it, and then submits right away with the given token and
        // encrypted password. A failure or an empty key stores "" so the next submit fetches
        // again.
        ApiTrueClient.getInstance().service
                .publicKey
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<String>(this@SetPasswordActivity) {

                    override fun failure(apiError: ApiError) {
                        SPUtils.saveString("rsaPublicKey", "")
                    }

                    override fun success(t: String?) {
                        if (!TextUtils.isEmpty(t)) {
                            SPUtils.saveString("rsaPublicKey", t)
                            submitSetPsw(token, pwd)
                        } else {
                            SPUtils.saveString("rsaPublicKey", "")
                        }
                    }
                })
    }
    /**
     * 获取RSA公钥
     */
    private fun getNewPublicKey() {
        // Fetches and caches the public key without submitting. Storing "" on failure or an empty
        // response keeps the missing-key check in the submit handler active.
        ApiTrueClient.getInstance().service
                .publicKey
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<String>(this@SetPasswordActivity) {
                    override fun failure(apiError: ApiError) {
                        SPUtils.saveString("rsaPublicKey", "")
                    }

                    override fun success(t: String?) {
                        if (!TextUtils.isEmpty(t)) {
                            SPUtils.saveString("rsaPublicKey", t)
                        } else {
                            SPUtils.saveString("rsaPublicKey", "")
                        }
                    }
                })
    }

    /**
     * Loads the user for the token just stored, records mobile and id, marks the app as logged in,
     * and opens MineActivity. On failure it clears the token and login state and stays on this
     * screen.
     */
    fun upUser() {
        ApiTrueClient.getInstance().service
                .getuserByToken(ApiRequest.getRequestBody(Any()))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<CustomUser>(this@SetPasswordActivity) {

            override fun success(u: CustomUser?) {
                // A null user with a successful response changes nothing and leaves the activity
                // open.
                if (u != null) {
                    SPUtils.saveString("loginMobile", u.mobile)
                    SPUtils.saveString("KEY_USER_ID", u.custUserId.toString())
                    App.getInstance().isLogin = true
                    App.getInstance().userInfo = u
                    ApkUtil.closeKeyboard(this@SetPasswordActivity)
                    startActivity(Intent(this@SetPasswordActivity, MineActivity::class.java))
                    finish()
                }
            }

            override fun failure(apiError: ApiError) {
                SPUtils.saveString("token", "")
                App.getInstance().isLogin = false
                App.getInstance().userInfo = null
            }
        })
    }

    /**
     * 注册页面确认密码
     */
    private fun submitSetRegisterPsw(mobile: String, pwd: String) {
        // Requires 8 to 20 letters or digits with at least one uppercase and one lowercase letter.
        // Example: "Abcdefg1" passes, but "abcdefg1" fails because it has no uppercase letter.
        if (!Pattern.matches("^(?=.*?[A-Z])(?=.*?[a-z])[A-Za-z0-9]{8,20}$", findViewById<EditText>(R.id.set_password_et_confirm).text.toString())) {
            ToastTool.showToastInfo(this, "密码错误, 请注意字母大小写")
            return
        }

        val bParams = mapOf("mobile" to mobile,
                "passwd" to pwd)
        ApiTrueClient.getInstance().service.submitSetRegisterPsw(ApiRequest.getRequestBody(bParams))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Any>(this@SetPasswordActivity) {

                    override fun failure(apiError: ApiError) {
                        ToastTool.showToastInfo(this@SetPasswordActivity, apiError.errMsg)
                    }

                    override fun success(t: Any?) {

                        // After registration succeeds, the same password is encrypted again and
                        // used to log in, so the user does not sign in by hand.
                        val map = HashMap<String, String>()
                        map["mobile"] = mobile
                        val deviceId: String
                        // From Android 10 (API 29, VERSION_CODES.Q) the device id is read from the
                        // stored "PHONE-UUID" preference; on older versions DeviceUtils supplies
                        // it.
                        deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            SPUtils.getString("PHONE-UUID")
                        } else {
                            DeviceUtils.getDeviceId()
                        }
                        map["deviceId"] = deviceId
                        val pwdRsa = RSAEncrypt.encryptWithPublicKey(findViewById<EditText>(R.id.set_password_et_confirm).text.toString(), SPUtils.getString("rsaPublicKey"))
                        map["password"] = pwdRsa
                        loginByPsd(map)
                    }
                })
    }

    private fun back() {
        // Confirm logs out and leaves the screen, while cancel only closes the dialog and keeps
        // the user here.
        addressDialog = CustomDialog(this, object : CustomDialog.OnBtnClickListener {
            override fun onConfirm() {
                addressDialog?.dismiss()
                logout()
            }

            override fun onCancel() {
                addressDialog?.dismiss()
            }
        }, "马上就完成，是否继续返回？", "", "确定", getString(R.string.str_cancel))
        addressDialog?.show()
    }

    /**
     * Both the system back key and the back icon go through the confirmation dialog and do not
     * simply finish.
     */
    override fun onBackPressed() {
        back()
    }

    private fun logout() {
        val bParams = HashMap<String, String>()
        // The logout request is sent with a single empty key and value as its body.
        bParams[""] = ""
        ApiTrueClient.getInstance().service.getLogOut(ApiRequest.getRequestBody(bParams))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Any?>(this@SetPasswordActivity) {
                    // Failure and success both run logoutSucceed, so local login state is cleared
                    // even when the server call fails.
                    override fun failure(apiError: ApiError) {
                        logoutSucceed()
                    }

                    override fun success(t: Any?) {
                        logoutSucceed()
                    }
                })
    }

    fun logoutSucceed() {
        // Clears the token and stored ID card, resets the App login flags, and posts both
        // LoginEvent(false) and LogoutEvent before opening the login screen.
        SPUtils.saveString("token", "")
        SPUtils.saveUserIDCard(null)
        App.getInstance().isLogin = false
        App.getInstance().userInfo = null
        RxBus.getIntanceBus()?.post(LoginEvent(false))
        RxBus.getIntanceBus()?.post(LogoutEvent())
        NewLoginActivity.showLogin(this@SetPasswordActivity, true)
        finish()
    }

    /**
     * 验证密码登录(电话号和密码验证登录)
     */
    fun loginByPsd( map: Any) {
        ApiTrueClient.getInstance().service.getLogInByPsd(ApiRequest.getRequestBody(map))
                .compose(NetworkScheduler.compose()).subscribe(object : ApiResponse<Any>(this@SetPasswordActivity) {

                    override fun failure(apiError: ApiError) {
                        ToastTool.showToastInfo(this@SetPasswordActivity, apiError.errMsg)
                    }

                    override fun success(t: Any?) {
                        // The response body is stored as the token. LoginEvent(true) then tells
                        // subscribers that the user is logged in.
                        SPUtils.saveString("token", t.toString())
                        App.getInstance().isLogin = true

                        RxBus.getIntanceBus()!!.post(LoginEvent(true))
                        SPUtils.saveString("loginMobile", (map as HashMap<*, *>)["mobile"].toString())

                        setResult(Activity.RESULT_OK)

                        ApkUtil.closeKeyboard(this@SetPasswordActivity)
                        // The "isElderly" preference chooses the home screen. Only the exact value
                        // "适老" opens MainElderlyActivity; any other value, or none, opens
                        // MainActivity.
                        if (!TextUtils.isEmpty(SPUtils.getString("isElderly")) && SPUtils.getString("isElderly") == "适老") {
                            MainElderlyActivity.show(this@SetPasswordActivity)
                        } else {
                            MainActivity.show(this@SetPasswordActivity)
                        }
                    }
                })
    }
}
