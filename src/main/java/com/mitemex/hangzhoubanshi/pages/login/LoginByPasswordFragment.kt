/*
 * Drives a password login form whose username field accepts either a phone number or an ID card
 * number. Each valid username entry triggers a device check, and its answer shows or hides the
 * SMS-code and picture-code rows. Text listeners keep txtUserName and txtUserPassword in step with
 * the fields and enable the login button only when both are usable. Login, sending a code,
 * forgot-password and mode switching are not sent to the server here; they are posted on
 * LiveEventBus channels for another component to handle. Only the device check, picture code and
 * RSA public key are fetched directly.
 */
package com.mitemex.hangzhoubanshi.pages.login

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.mitemex.hangzhoubanshi.DoubleClick
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.onDoubleClick
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.utils.DeviceUtils
import com.mitemex.hangzhoubanshi.tool.utils.IDCardUntil
import com.mitemex.hangzhoubanshi.tool.utils.MeasureUtil
import com.mitemex.hangzhoubanshi.tool.utils.RSAEncrypt
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.StringUtil
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.PhoneEditText
import com.mitemex.hangzhoubanshi.tool.views.VerifyCodeTextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_login_by_password.*

import java.util.HashMap
import java.util.LinkedHashMap

/**
 * settingContent is the ITalkBack override; it gives the main controls their spoken accessibility
 * descriptions.
 */
class LoginByPasswordFragment: Fragment(), ITalkBack {
    /**
     * False means the password field is masked; only the eye icon's click handler flips it.
     */
    private var isShowPassword = false
    /**
     * The page-start and page-end calls use the same page name so analytics can pair them into one
     * visit.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("LoginByPasswordFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("LoginByPasswordFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_by_password, container, false)
    }

    /**
     * Wires every listener on the synthetic view references, which exist only after onCreateView
     * has inflated the layout. The username listener is bound before the saved phone is filled in
     * at the end of this method.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        et_username.bindTextListener(object : PhoneEditText.OnTextChangedListener {
            override fun changed(phone: String) {
                // The clear icon is shown only while the username field has text.
                iv_username_clear.visibility =
                    if (phone.length == 0) View.GONE else View.VISIBLE
                txtUserName = phone
                // A username counts as valid if it passes either the phone format or the ID card
                // check. Every edit that leaves it valid starts another device-check request.
                if(StringUtil.isPhoneNumber(phone)||IDCardUntil.validateCard(phone)){
                    // The password watcher only stores the password while the username is valid,
                    // so the field is copied here at the moment the username becomes valid.
                    txtUserPassword = et_password.text.toString()
                    btn_login.isEnabled = et_password.text.toString().isNotEmpty()
                    btn_login.contentDescription="登录"
                    getDeviceValidate(phone)
                } else {
                    btn_login.isEnabled = false
                    btn_login.contentDescription="登录,登录信息未填写完整"
                    rl_verification_code.visibility = View.GONE
                    login_psw_rl_pic_psd.visibility = View.GONE
                    if (TextUtils.isEmpty(txtUserPassword)) {
                        return
                    }
                    txtUserPassword = ""
                    et_password.setText("")
                }
            }
        })
        // Clearing the username also blanks the saved last-login phone, so the next start no
        // longer prefills it.
        iv_username_clear.setOnClickListener {
            et_username.setText("")
            et_username.requestFocus()
            rl_verification_code.visibility = View.GONE
            login_psw_rl_pic_psd.visibility = View.GONE
            SPUtils.saveString("KEY_LAST_LOGIN_PHONE", "")
        }
        // Tapping the picture code fetches a fresh one for the current username.
        login_psw_tv_pic_iv.setOnClickListener {
            getPicVerify(txtUserName)
        }
        et_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Mirrors the username rule: the button is enabled only when the username is a valid
            // phone or ID card number and the password is non-empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val password = s?.toString() ?: ""
                iv_password_clear.visibility = if (password.isEmpty()) View.GONE else View.VISIBLE
                if((!StringUtil.isPhoneNumber(txtUserName)&&!IDCardUntil.validateCard(txtUserName))||TextUtils.isEmpty(password)){
                    btn_login.isEnabled = false
                    btn_login.contentDescription="登录,登录信息未填写完整"
                }else{
                    txtUserPassword = password
                    btn_login.isEnabled = true
                    btn_login.contentDescription="登录"
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // Swaps both the eye icon and the transformation method. HideReturnsTransformationMethod
        // shows the plain text, and PasswordTransformationMethod masks it.
        iv_password_is_show.setOnClickListener {
            isShowPassword = !isShowPassword
            Glide.with(this@LoginByPasswordFragment)
                .load(if (isShowPassword) R.mipmap.bg_password_show else R.mipmap.bg_password_hide)
                .into(iv_password_is_show)
            et_password.transformationMethod =
                if (isShowPassword) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        }
        // Checks in order: the username format, then that a picture code was typed. Only then does
        // it start the countdown and post the username and picture code for the SMS request.
        tv_send_verification_code.setOnClickListener {
            if (!StringUtil.isPhoneNumber(txtUserName) && !IDCardUntil.validateCard(txtUserName)) {
                ToastTool.showToastInfo(requireContext(), "手机号或身份证号码格式不正确")
            } else if (TextUtils.isEmpty(login_psw_et_pic_verify_code.text)) {
                tv_send_verification_code.contentDescription = "请输入图形验证码"
                ToastTool.showToastInfo(requireContext(), "请输入图形验证码")
            } else {
                // The request is only sent while status is 0, so taps during a running countdown
                // do nothing.
                if (tv_send_verification_code.status == 0) {
                    tv_send_verification_code.start()
                    tv_send_verification_code.contentDescription = "验证码已发送"
                    LiveEventBus.get<EventSendVerifyBeanAndPic>("STR_SEND_VERIFY_PIC").post(
                        EventSendVerifyBeanAndPic(
                            txtUserName,
                            login_psw_et_pic_verify_code.text.toString()
                        )
                    )
                    // Moves focus to the code field so the user can type the SMS code right away.
                    et_verification_code.isFocusable = true
                    et_verification_code.isFocusableInTouchMode = true
                    et_verification_code.requestFocus()

                }
            }
        }

        tv_send_verification_code.setListener(object : VerifyCodeTextView.CountdownInterface {
            // Restores the spoken label once the countdown ends, undoing the "code sent"
            // description set when the code was sent.
            override fun onCountdownFinish() {
                tv_send_verification_code?.contentDescription="发送验证码"
            }
        })
        iv_password_clear.setOnClickListener {
            et_password.setText("")
            et_password.requestFocus()
        }
        // These actions only post events; the host switches to the forgot-password or code-login
        // view.
        tv_forget_password.onDoubleClick(DoubleClick {
            LiveEventBus.get<String>("STR_FORGET_PASSWORD").post("STR_FORGET_PASSWORD")
        })
        btn_login.onDoubleClick(DoubleClick {
            doLoginByPassword()
        })
        tv_register.onDoubleClick(DoubleClick {
            LiveEventBus.get<String>("STR_CG_LOGIN_MODE").post("STR_CG_LOGIN_STATUS_VER")
        })
        rl_legal_person.onDoubleClick(DoubleClick {
            JumpUtils.jumpTo(requireActivity(),"https://portal.zjzwfw.gov.cn/uc/sso/login?appId=YOUR_APP_ID&userType=legal")
        })
        //如保存有上次登录的个人手机号，则加载至手机号编辑框
        val lastPhone = SPUtils.getString("KEY_LAST_LOGIN_PHONE", "")
        if (lastPhone != "") {
            et_username.setText(lastPhone)
        }
        // The initial button state is worked out from the saved phone and whatever text the
        // password field already holds.
        val userName = lastPhone
        iv_username_clear.visibility = if (userName.isEmpty()) View.GONE else View.VISIBLE
        btn_login.isEnabled = userName.isNotEmpty() && et_password.text.toString().isNotEmpty()
        settingContent()
    }



    private var txtUserName = ""
    private var txtUserPassword = ""
    private var isPhoneLogin = true

    /**
     * Stopping the countdown view when the fragment is hidden keeps it from ticking while another
     * login mode is on screen.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if(hidden){
            tv_send_verification_code.onDestroy()
        }
        super.onHiddenChanged(hidden)
    }

    /**
     * The observer is tied to this fragment's lifecycle. Any value other than true, including
     * null, stops the countdown so the user can ask for a new code.
     */
    override fun settingContent() {
        tv_forget_password.contentDescription="忘记密码"
        tv_register.contentDescription="还没有账号，注册新账号"
        btn_login.contentDescription="登录,登录信息未填写完整"
        tv_send_verification_code.contentDescription="发送验证码"
        LiveEventBus.get<Boolean>("STR_VERIFY_SEND_STATUS").observe(this) {
            if (it != true) {
                tv_send_verification_code.stop()
            }
        }
    }

    /**
     * Builds the login payload and posts it on "STR_LOGIN_PASSWORD". LinkedHashMap keeps insertion
     * order: verifyCode (if any), mobile or certNo, deviceId, then password. If passwordIsRight
     * rejects the password, this returns without posting anything.
     */
    internal fun doLoginByPassword() {
        if (StringUtil.isPhoneNumber(txtUserName) || IDCardUntil.validateCard(txtUserName)) {
            if (!StringUtil.passwordIsRight(requireContext(), txtUserPassword)) return
            lateinit var loginBean1: EventLoginPasswordBean
            val loginBean = LinkedHashMap<String, String>()
            var isPhonePassword = false
            // The phone check here is MeasureUtil.isPhoneNum, not the StringUtil check used above.
            // A username that passed only the StringUtil check, and is not an ID card number, ends
            // at the format toast.
            if (MeasureUtil.isPhoneNum(txtUserName)) {
                isPhonePassword = true
                //手机号
            } else if (IDCardUntil.validateCard(txtUserName)) {
                //身份证号码
                isPhonePassword = false
            } else {
                ToastTool.showToastInfo(requireContext(), "手机号或身份证格式不正确")
                return
            }
            // An SMS code is required only when the device check has made its row visible.
            if (rl_verification_code.visibility == View.VISIBLE) {

                if (TextUtils.isEmpty(et_verification_code.text)) {
                    ToastTool.showToastInfo(requireContext(), "请输入验证码")
                    return
                }
                loginBean.put("verifyCode", et_verification_code.text.toString())
            }


            if (isPhonePassword) {
                loginBean.put("mobile", txtUserName)
            } else {
                loginBean.put("certNo", txtUserName)
            }


            // The device id is the stored "PHONE-UUID" on Android 10 and up, otherwise
            // DeviceUtils. getDeviceValidate and getPicVerify make the same choice, so all three
            // requests send the same id.
            val uniquePsuedoID = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                SPUtils.getString("PHONE-UUID")
            } else {
                DeviceUtils.getDeviceId()
            }

            loginBean.put("deviceId", uniquePsuedoID)

            loginBean.put("password",RSAEncrypt.encryptWithPublicKey(txtUserPassword,SPUtils.getString("rsaPublicKey")))
            // Without a stored RSA public key, nothing is posted here; getPublicKey saves the
            // fetched key and calls this method again. An empty or failed fetch stores "" and
            // shows a message.
            if (TextUtils.isEmpty(SPUtils.getString("rsaPublicKey"))){
                getPublicKey()
            }else{
                // Putting the same key again replaces the earlier entry, so the map holds a single
                // password value.
                loginBean.put("password",RSAEncrypt.encryptWithPublicKey(txtUserPassword,SPUtils.getString("rsaPublicKey")))
                loginBean1 = EventLoginPasswordBean(loginBean,isPhonePassword )
                LiveEventBus.get<EventLoginPasswordBean>("STR_LOGIN_PASSWORD").post(
                   loginBean1
                )
            }


        }
    }
    /**
     * Sends the username under "mobile" together with the device id. A false answer shows both
     * verification rows and loads a picture code; true hides them. Failures only show the server's
     * message.
     */
    fun getDeviceValidate(phone:String){
        val params = HashMap<String, String>()
        params.put("mobile", phone)
        val uniquePsuedoID = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SPUtils.getString("PHONE-UUID")
        } else {
            DeviceUtils.getDeviceId()
        }
        params.put("deviceId",uniquePsuedoID)
        val response = ApiTrueClient.getInstance().service.getDeviceValidate(
            ApiRequest.getRequestBody(params)
        ).compose(NetworkScheduler.compose())
        response.subscribe(object : ApiResponse<Any>(requireActivity()) {
            override fun success(bean: Any?) {
                if(!(bean as Boolean)){
                    rl_verification_code.visibility = View.VISIBLE
                    login_psw_rl_pic_psd.visibility = View.VISIBLE
                    getPicVerify(phone)
                }else{
                    rl_verification_code.visibility = View.GONE
                    login_psw_rl_pic_psd.visibility = View.GONE
                }
            }
            override fun failure(apiError: ApiError) {
                ToastTool.showToastInfo(requireActivity(), apiError.errMsg)
            }

        })
    }
    /**
     * The returned string is handed straight to Glide as the image source. An empty result leaves
     * the previous picture in place.
     */
    fun getPicVerify(phone:String){
        val params = HashMap<String, String>()
        params.put("mobile", phone)
        val uniquePsuedoID = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SPUtils.getString("PHONE-UUID")
        } else {
            DeviceUtils.getDeviceId()
        }
        params.put("deviceId",uniquePsuedoID)
        val response = ApiTrueClient.getInstance().service.getPicVer(
            ApiRequest.getRequestBody(params)
        ).compose(NetworkScheduler.compose())
        response.subscribe(object : ApiResponse<Any>(requireActivity()) {
            override fun success(bean: Any?) {
               if(!TextUtils.isEmpty(bean as String)){
                   Glide.with(requireActivity()).load(bean).into(login_psw_tv_pic_iv)
               }

            }
            override fun failure(apiError: ApiError) {
                ToastTool.showToastInfo(requireActivity(), apiError.errMsg)
            }

        })
    }
    /**
     * Fetches the RSA public key used to encrypt the password.
     */
    private fun getPublicKey() {
        val rxHttp = ApiTrueClient.getInstance().service.publicKey
        rxHttp.compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<String>(activity) {
                override fun success(result: String?) {
                    if (!TextUtils.isEmpty(result)) {
                        SPUtils.saveString("rsaPublicKey", result)
                        // The retry now finds the saved key and posts the login, so it does not
                        // fetch the key again.
                        doLoginByPassword()
                    }else{
                        SPUtils.saveString("rsaPublicKey", "")
                        ToastTool.showToastInfo(requireActivity(), "登录失败，请重试")
                    }
                }
                override fun failure(apiError: ApiError) {
                    SPUtils.saveString("rsaPublicKey", "")
                    ToastTool.showToastInfo(requireActivity(), apiError.errMsg)
                }
            })
    }

}
