/*
 * Implements phone-number login with an SMS verification code, guarded by a picture captcha that
 * must be fetched and filled in first. A valid phone number triggers getPicVerify, which shows the
 * captcha image. The send button posts the phone and captcha text on the event bus and starts a
 * countdown. Typing a 6-character code enables the login button, and doLogin posts the phone and
 * code for a bus listener to act on. The fields txtUserName and txtVerify carry the input between
 * the listeners and doLogin, and initEvent lets other code drive login and stop the countdown
 * through bus keys.
 */
package com.mitemex.hangzhoubanshi.pages.login

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.mitemex.h5container.utils.Log
import com.mitemex.hangzhoubanshi.DoubleClick
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.onDoubleClick
import com.mitemex.hangzhoubanshi.pages.launch.PolicyActivity
import com.mitemex.hangzhoubanshi.pages.launch.WelcomeActivity
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.utils.DeviceUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.StringUtil
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.PhoneEditText
import com.mitemex.hangzhoubanshi.tool.views.VerifyCodeTextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_login_by_verify.*

class LoginByVerifyFragment : Fragment(), ITalkBack {
    // onPageStart and onPageEnd must use the same page name so the analytics library pairs them
    // into one page visit.
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("LoginByVerifyFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("LoginByVerifyFragment")
    }

    // Set only when the input passes StringUtil.isPhoneNumber, or from the prefilled number in
    // initView. Editing the field to an invalid value does not reset it, so it keeps the last
    // accepted number.
    private var txtUserName = ""
    // Mirrors the verification-code field on every keystroke, and doLogin reads it directly. A
    // login is accepted only at exactly 6 characters.
    private var txtVerify = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_by_verify, container, false)
    }

    // initView runs before any listener is bound, so the prefilled number and its captcha request
    // happen directly rather than through the change listener.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()

        et_username.bindTextListener(object : PhoneEditText.OnTextChangedListener {
            override fun changed(phone: String) {
                iv_username_clear.visibility = if (phone.isEmpty()) View.GONE else View.VISIBLE

                // An emptied field hides the captcha row. An invalid but non-empty number leaves
                // the row as it was.
                if (phone.isEmpty()) {
                    rl_pic_psd.visibility = View.GONE
                }
                // Each valid number triggers a fresh captcha request. The login button turns on
                // only if a 6-character code was already typed, for example a valid phone plus
                // "123456".
                if (StringUtil.isPhoneNumber(phone)) {
                    txtUserName = phone
                    getPicVerify(phone)
                    btn_login.isEnabled = txtVerify.length == 6
                    btn_login.contentDescription = "登录"
                } else {
                    btn_login.isEnabled = false
                    btn_login.contentDescription = "登录,登录信息未填写完整"
                }
            }
        })
        // Also wipes the saved last phone, so initView has nothing to prefill on the next visit.
        iv_username_clear.setOnClickListener {
            et_username.setText("")
            et_username.requestFocus()
            rl_pic_psd.visibility = View.GONE
            SPUtils.saveString("KEY_LAST_LOGIN_PHONE", "")
        }
        et_verify_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Only the code length is checked here. Phone validity and the agreement box are
            // checked again in doLogin before anything is posted.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val txt = s.toString()
                txtVerify = txt
                if (txt.length == 6) {
                    btn_login.isEnabled = true
                    btn_login.contentDescription = "登录"
                } else {
                    btn_login.isEnabled = false
                    btn_login.contentDescription = "登录,登录信息未填写完整"
                }
            }

        })
        // Sending requires an accepted phone and a non-empty captcha, and acts only while the
        // countdown view reports status 0. The countdown starts before any send result arrives,
        // and initEvent stops it if the result is not true.
        tv_send_verify.setOnClickListener {
            if (StringUtil.isPhoneNumber(txtUserName)) {
                if (TextUtils.isEmpty(et_pic_verify_code.text)) {
                    tv_send_verify.contentDescription = "请输入图形验证码"
                    ToastTool.showToastInfo(requireContext(), "请输入图形验证码")
                } else if (tv_send_verify.status == 0) {
                    tv_send_verify.start()
                    tv_send_verify.contentDescription = "验证码已发送"
                    LiveEventBus.get<EventSendVerifyBeanAndPic>("STR_SEND_VERIFY_PIC")
                        .post(
                            EventSendVerifyBeanAndPic(
                                txtUserName,
                                et_pic_verify_code.text.toString()
                            )
                        )
                    // Makes the code field focusable and moves focus there, so the user can type
                    // the code right after sending.
                    et_verify_code.isFocusable = true
                    et_verify_code.isFocusableInTouchMode = true
                    et_verify_code.requestFocus()
                }

            } else {
                ToastTool.showToastInfo(requireContext(), "手机号格式不正确")
            }
        }
        tv_send_verify.setListener(object : VerifyCodeTextView.CountdownInterface {
            // The null check covers the timer ending when the synthetic lookup no longer finds the
            // view.
            override fun onCountdownFinish() {
                if (tv_send_verify != null) {
                    tv_send_verify.contentDescription = "发送验证码"
                }
            }

        })
        rl_legal_person.onDoubleClick(DoubleClick {
            JumpUtils.jumpTo(
                this.requireActivity(),
                "https://portal.zjzwfw.gov.cn/uc/sso/login?appId=YOUR_APP_ID&userType=legal"
            )
        })
        // Changing isChecked here also fires the checked-change listener below, which posts the
        // same state on the same key.
        tv_user_agreement_txt.setOnClickListener {
            cb_user_agreement.isChecked = !cb_user_agreement.isChecked
            LiveEventBus.get<Boolean>("STR_AGREEMENT_STATUS")
                .post(cb_user_agreement.isChecked)
        }
        cb_user_agreement.setOnCheckedChangeListener { buttonView, isChecked ->
            Log.d("status", "$isChecked")
            LiveEventBus.get<Boolean>("STR_AGREEMENT_STATUS")
                .post(cb_user_agreement.isChecked)
        }
        // Tapping the captcha image requests a new one, but only once an accepted phone number
        // exists.
        tv_pic_iv.setOnClickListener {
            if (StringUtil.isPhoneNumber(txtUserName)) {
                getPicVerify(txtUserName)
            }
        }

        btn_login.onDoubleClick(DoubleClick {
            doLogin()
        })
        // Asks the listener on STR_CG_LOGIN_MODE to switch to password login.
        tv_change_pass.onDoubleClick(DoubleClick {
            LiveEventBus.get<String>("STR_CG_LOGIN_MODE")
                .post("STR_CG_LOGIN_STATUS_PASS")
        })
        // Bus observers and the starting accessibility labels are set up after all view listeners.
        initEvent()
        settingContent()
    }

    var agreementDialog: AgreementDialog? = null
    // Styles the agreement sentence in one of two ways. In reader mode the titles are only
    // coloured, and a long press opens AgreementDialog to reach both policies. Otherwise each
    // title is a ClickableSpan that opens PolicyActivity directly. The spans are fixed: in the
    // 27-character sentence, index 7 to 19 covers the first bracketed title including both
    // brackets, index 19 is the joining character, and 20 to 27 covers the second title.
    private fun agreement() {
        if (WelcomeActivity.isReaderMode()) {
            val ss =
                SpannableStringBuilder("我已阅读并同意《杭州城市大脑用户协议》及《隐私权政策》")
            ss.setSpan(
                ForegroundColorSpan(Color.parseColor("#3A5CE0")),
                7,
                19,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(
                ForegroundColorSpan(Color.parseColor("#3A5CE0")),
                20,
                27,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            tv_user_agreement_txt.movementMethod = LinkMovementMethod.getInstance()
            tv_user_agreement_txt.text = ss
            // The dialog is built only while agreementDialog is null and is shown on every long
            // press. Returning false leaves the long press
            // unconsumed.
            tv_user_agreement_txt.setOnLongClickListener {
                if (agreementDialog == null) {
                    agreementDialog = AgreementDialog(this@LoginByVerifyFragment.requireActivity())
                        .initCreate()
                        .initListener(object : AgreementDialog.OnListener {
                            override fun onAgreementUser() {
                                PolicyActivity.start(this@LoginByVerifyFragment.requireActivity(),
                                    "user"
                                )
                            }

                            override fun onAgreement() {
                                PolicyActivity.start(this@LoginByVerifyFragment.requireActivity(),
                                    "private"
                                )
                            }
                        })
                }
                agreementDialog?.show()
                false
            }


        } else {
            // Overriding updateDrawState gives each link the colour without an underline. The
            // 7..19 span opens the "user" policy and 20..27 opens "private".
            val ss =
                SpannableStringBuilder("我已阅读并同意《杭州城市大脑用户协议》及《隐私权政策》")
            ss.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#3A5CE0")
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    PolicyActivity.start(requireActivity(), "user")
                }

            }, 7, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            ss.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#3A5CE0")
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    PolicyActivity.start(requireActivity(), "private")
                }

            }, 20, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            tv_user_agreement_txt.movementMethod = LinkMovementMethod.getInstance()
            tv_user_agreement_txt.text = ss
        }

    }

    // A phone number passed in the STR_REGISTER_PHONE intent extra takes precedence over the saved
    // last login phone.
    private fun initView() {
        agreement()
        var lastPhone = SPUtils.getString("KEY_LAST_LOGIN_PHONE", "")
        if (!TextUtils.isEmpty(requireActivity().intent.getStringExtra("STR_REGISTER_PHONE"))) {
            lastPhone = requireActivity().intent.getStringExtra("STR_REGISTER_PHONE")
        }
        if (lastPhone != "") {
            et_username.setText(lastPhone)
            // Here the captcha is requested on length 11 alone, without the isPhoneNumber check
            // used elsewhere, while txtUserName takes any non-empty value.
            if (lastPhone?.length == 11) {
                getPicVerify(lastPhone)
            }
            txtUserName = lastPhone!!
        }
        iv_username_clear.visibility = if (lastPhone?.isEmpty() == true) View.GONE else View.VISIBLE
    }

    // Resets the accessibility labels to their starting state: the send text and a login label
    // saying the details are incomplete.
    override fun settingContent() {
        tv_send_verify.contentDescription = "发送验证码"
        btn_login.contentDescription = "登录,登录信息未填写完整"
    }

    // Both observers are bound to this fragment's lifecycle. An STR_VERIFY_AGREEMENT post whose
    // payload equals the key ticks the box and retries doLogin. An STR_VERIFY_SEND_STATUS value of
    // false or null stops the countdown, so the user can send again.
    private fun initEvent() {
        LiveEventBus.get<String>(STR_VERIFY_AGREEMENT)
            .observe(this, Observer { agreement ->
                if (agreement == STR_VERIFY_AGREEMENT) {
                    cb_user_agreement.isChecked = true
                    doLogin()
                }
            })
        LiveEventBus.get<Boolean>(STR_VERIFY_SEND_STATUS)
            .observe(this, Observer { sendSuccess ->
                if (sendSuccess != true) {
                    tv_send_verify.stop()
                }
            })
    }

    // Checks run in a fixed order: agreement, phone, then code length. When the box is unticked,
    // no message is shown. Only a close-keyboard request is posted, and other code can answer it
    // by posting STR_VERIFY_AGREEMENT.
    private fun doLogin() {
        if (cb_user_agreement.isChecked) {
            if (StringUtil.isPhoneNumber(txtUserName)) {
                if (txtVerify.length == 6) {
                    LiveEventBus.get<EventLoginVerifyBean>("STR_LOGIN_VERIFY_CODE")
                        .post(
                            EventLoginVerifyBean(
                                txtUserName,
                                txtVerify
                            )
                        )
                } else {
                    ToastTool.showToastInfo(requireActivity(), "验证码格式不正确")
                }
            } else {
                ToastTool.showToastInfo(requireActivity(), "手机号格式不正确")
            }
        } else {
            LiveEventBus.get<String>("STR_CLOSE_KEYBOARD")
                .post("STR_CLOSE_KEYBOARD")
        }
    }

    // Hiding this fragment stops the countdown view through its onDestroy, before the superclass
    // call.
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            tv_send_verify.onDestroy()
        }
        super.onHiddenChanged(hidden)
    }

    companion object {
        const val STR_VERIFY_AGREEMENT = "STR_VERIFY_AGREEMENT"
        const val STR_VERIFY_SEND_STATUS = "STR_VERIFY_SEND_STATUS"
    }

    // Posts the phone and a device identifier to getPicVer. On Android 10 and newer the identifier
    // is the stored "PHONE-UUID" value, otherwise DeviceUtils.getDeviceId. The !! throws if the
    // client, service or composed call is null.
    fun getPicVerify(phone: String) {
        val params = HashMap<String, String>()
        params["mobile"] = phone
        val askUuid = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SPUtils.getString("PHONE-UUID")
        } else {
            DeviceUtils.getDeviceId()
        }
        params["deviceId"] = askUuid
        ApiTrueClient.getInstance()?.getService()
            ?.getPicVer(ApiRequest.getRequestBody(params))
            ?.compose(NetworkScheduler.compose())!!
            .subscribe(object : ApiResponse<Any?>(requireActivity()) {
                override fun success(data: Any?) {
                    // The result is cast to String, so a null or non-string payload throws here. A
                    // non-empty string is loaded by Glide as the image source and shows the row,
                    // and an empty one hides it.
                    if (!TextUtils.isEmpty(data as String)) {
                        rl_pic_psd.visibility = View.VISIBLE
                        Glide.with(requireActivity())
                            .load(data) //图片地址
                            .into(tv_pic_iv)//显示
                    } else {
                        rl_pic_psd.visibility = View.GONE
                    }
                }

                // Failures are ignored, so the captcha row keeps whatever visibility and image it
                // had.
                override fun failure(apiError: ApiError) {

                }
            })
    }
}
