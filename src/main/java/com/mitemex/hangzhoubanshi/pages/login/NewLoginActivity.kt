/*
 * Runs the login screen: a container holds either a verification-code fragment or a password
 * fragment, and icons start third-party authorization logins. The fragments and other pages reach
 * this activity only through the LiveEventBus keys in the companion object. initEvent subscribes
 * to those keys and passes each payload to inherited login calls such as loginByVerify,
 * loginFromPassword or loginFromZLB. isAgreeStatus, set by the STR_AGREEMENT_STATUS event, decides
 * whether a third-party login starts at once or shows RegisterAgreementDialog first. The companion
 * entry points try the one-tap path through LoginHelper and otherwise launch this activity,
 * guarded by the shared logging-in flag that back, stop and destroy clear again.
 */
package com.mitemex.hangzhoubanshi.pages.login

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.DoubleClick
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.onDoubleClick
import com.mitemex.hangzhoubanshi.pages.launch.PolicyActivity
import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.utils.ApkUtil
import com.mitemex.hangzhoubanshi.tool.utils.IDCardUntil
import com.mitemex.hangzhoubanshi.tool.utils.MeasureUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.StatusBarUtil
import com.mitemex.hangzhoubanshi.tool.utils.StringUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_new_login.*

class NewLoginActivity : BaseLoginActivity(), ITalkBack {
    // Created lazily by changeLoginMode and then reused, so switching back and forth keeps one
    // instance of each fragment.
    private var loginByVerifyFragment: LoginByVerifyFragment? = null
    private var loginByPasswordFragment: LoginByPasswordFragment? = null

    // Stays false until a STR_AGREEMENT_STATUS event carries true. A posted null or false sets it
    // back to false, because the observer tests `it == true`.
    private var isAgreeStatus = false
    // Assigned in initView before any mode switch can run; changeLoginMode later reads isAdded on
    // it to choose between show and replace.
    private lateinit var currentFragment: Fragment

    var auth1: String = "http://wap.cmpassport.com/resources/html/contract.html"
    var auth2: String = "https://e.189.cn/sdk/agreement/detail.do"
    var auth3: String =
        "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"

    // setContentView must come before initView, initListener and settingContent, because each of
    // them reads synthetic view properties from activity_new_login.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_login)
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        initView()
        initListener()
        settingContent()
    }

    override fun onDestroy() {
        // Clears the flag that showLogin sets, so the isLoggingIn guard does not block the next
        // attempt to open a login page.
        setLoggingIn(false)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Same reset as onDestroy, done before the activity finishes so a caller can reopen login
        // at once.
        setLoggingIn(false)
        super.onBackPressed()
    }

    override fun settingContent() {
        //接入talkBack使用控件contentDescription 替换text或替换为辅助信息
        iv_login_alipay.contentDescription = "支付宝授权登陆"
        iv_login_zlb.contentDescription = "浙里办授权登陆"
    }

    private fun initView() {
        // The STR_LOGIN_MODE extra only picks the label here, and it defaults to true when absent.
        // true offers "密码登录" and false offers "验证码登录"; the fragment loaded below is the
        // verification one in both cases.
        tv_login_mode.text = if (intent.getBooleanExtra(STR_LOGIN_MODE, true)) {
            tv_login_mode.contentDescription = "切换到手机密码登录"
            "密码登录"
        } else {
            tv_login_mode.contentDescription = "切换到验证码登录"
            "验证码登录"
        }
        //隐藏右上角登录方式
        tv_login_mode.visibility = View.GONE
        // This instance is not stored in loginByVerifyFragment. The first event-driven switch to
        // verification mode therefore builds a new fragment, finds it not added, and replaces this
        // one.
        currentFragment = LoginByVerifyFragment()
        supportFragmentManager.beginTransaction().add(R.id.fl_login_container, currentFragment).commit()
        // Called without a TextView, so only tv_auth_login gets the agreement text.
        initLoginAgreement()
    }

    private fun initListener() {
        //兼容talkBack，使用双击屏幕代替点击屏幕

        iv_back.onDoubleClick(DoubleClick { onBackPressed() })
        tv_login_mode.onDoubleClick(DoubleClick { changeLoginMode() })
        iv_login_alipay.onDoubleClick(DoubleClick {
            loginAlipay()

        })


        // Unlike loginAlipay and loginZlb, agreeing in this dialog calls loginFromSMK without
        // setIsLoginTrue. It also does not set isAgreeStatus, so the dialog appears again on the
        // next double tap.
        iv_login_smk.onDoubleClick(DoubleClick {
            if (isAgreeStatus) {
                loginFromSMK(this)

            } else {
                RegisterAgreementDialog(this, object :
                    RegisterAgreementDialog.OnRegisterAgreementListener {
                    override fun onAgree() {
                        loginFromSMK(this@NewLoginActivity)
                    }

                    override fun onUnAgree() {}

                    // Only shows a toast; no operator agreement page is opened from here.
                    override fun onOperatorsAgree() {
                        Toast.makeText(this@NewLoginActivity, "运营商协议内容", Toast.LENGTH_SHORT).show()
                    }

                    override fun onUserAgree() {
                        PolicyActivity.start(this@NewLoginActivity, "user")
                    }

                    override fun ontvPrivacyClause() {
                        PolicyActivity.start(this@NewLoginActivity, "private")
                    }
                }).show()
            }
        })


        iv_login_zlb.onDoubleClick(DoubleClick {
            loginZlb()

        })
    }

    // If the agreement is already accepted, getAuth runs directly. Otherwise it runs only from the
    // dialog's onAgree, which afterwards records setIsLoginTrue("1").
    private fun loginAlipay() {
        if (isAgreeStatus) {
            getAuth()
        } else {
            RegisterAgreementDialog(this, object :
                RegisterAgreementDialog.OnRegisterAgreementListener {
                override fun onAgree() {
                    getAuth()
                    App.getInstance().setIsLoginTrue("1")
                }

                override fun onUnAgree() {}

                override fun onOperatorsAgree() {
                    Toast.makeText(this@NewLoginActivity, "运营商协议内容", Toast.LENGTH_SHORT).show()
                }

                override fun onUserAgree() {
                    PolicyActivity.start(this@NewLoginActivity, "user")
                }

                override fun ontvPrivacyClause() {
                    PolicyActivity.start(this@NewLoginActivity, "private")
                }
            }).show()
        }
    }

    // Opens a fixed SSO address through JumpUtils. setIsLoginTrue("1") is recorded only on the
    // dialog path, before the jump; the already-agreed path skips it.
    private fun loginZlb() {
        if (isAgreeStatus) {
            JumpUtils.jumpTo(
                this,
                "https://puser.zjzwfw.gov.cn/sso/mobile.do?action=oauth&scope=1&servicecode=hzbsfw&goto=zlbLogin"
            )
        } else {
            RegisterAgreementDialog(this, object :
                RegisterAgreementDialog.OnRegisterAgreementListener {
                override fun onAgree() {
                    App.getInstance().setIsLoginTrue("1")
                    JumpUtils.jumpTo(
                        this@NewLoginActivity,
                        "https://puser.zjzwfw.gov.cn/sso/mobile.do?action=oauth&scope=1&servicecode=hzbsfw&goto=zlbLogin"
                    )
                }

                override fun onUnAgree() {}

                override fun onOperatorsAgree() {
                    Toast.makeText(this@NewLoginActivity, "运营商协议内容", Toast.LENGTH_SHORT).show()
                }

                override fun onUserAgree() {
                    PolicyActivity.start(this@NewLoginActivity, "user")
                }

                override fun ontvPrivacyClause() {
                    PolicyActivity.start(this@NewLoginActivity, "private")
                }
            }).show()
        }
    }

    override fun initEvent() {
        // Observers are bound to this activity as lifecycle owner, so they stop receiving events
        // once it is destroyed.
        LiveEventBus.get<String>(STR_CG_LOGIN_MODE).observe(this, Observer { mode ->
            if (mode == null) return@Observer
            // VER shows the bottom bar and hides the agreement text, AUTH shows both, and PASS
            // hides both. Any other string leaves visibility unchanged, yet changeLoginMode still
            // runs and falls back to the verification fragment.
            when (mode) {
                STR_CG_LOGIN_STATUS_VER -> {
                    ll_login_bottom.visibility = View.VISIBLE
                    tv_auth_login.visibility = View.GONE
                }
                STR_CG_LOGIN_STATUS_AUTH -> {
                    ll_login_bottom.visibility = View.VISIBLE
                    tv_auth_login.visibility = View.VISIBLE
                }
                STR_CG_LOGIN_STATUS_PASS -> {
                    ll_login_bottom.visibility = View.GONE
                    tv_auth_login.visibility = View.GONE
                }
            }
            changeLoginMode(mode)
        })
        LiveEventBus.get<String>(STR_FORGET_PASSWORD).observe(this, Observer {
            forgetPassword()
        })
        LiveEventBus.get<String>(STR_CLOSE_KEYBOARD).observe(this, Observer {
            onAgreement()
        })
        LiveEventBus.get<EventSendVerifyBeanAndPic>(STR_SEND_VERIFY_PIC).observe(this, Observer { bean ->
            if (bean == null) return@Observer
            // bean.phone may hold either a phone number or an ID card number; input that passes
            // neither check is dropped without feedback.
            if (MeasureUtil.isPhoneNum(bean.phone) || IDCardUntil.validateCard(bean.phone))
                sendConfirmImplAndPic(bean.phone, bean.picCode)
        })
        LiveEventBus.get<EventLoginVerifyBean>(STR_LOGIN_VERIFY_CODE).observe(this, Observer { bean ->
            if (bean == null) return@Observer
            // The code must be exactly six characters. For example "12345" or "1234567" is ignored
            // silently, as is a phone rejected by StringUtil.
            if (StringUtil.isPhoneNumber(bean.phone) && bean.verifyCode.length == 6)
                loginByVerify(bean.phone, bean.verifyCode)
        })
        LiveEventBus.get<EventLoginPasswordBean>(STR_LOGIN_PASSWORD).observe(this, Observer { bean ->
            if (bean == null) return@Observer
            loginFromPassword(bean.map, bean.isPhoneLogin)
        })
        LiveEventBus.get<Boolean>(STR_AGREEMENT_STATUS).observe(this, Observer {
            // Any bus post to this key overwrites the flag that every third-party login checks
            // before showing RegisterAgreementDialog.
            isAgreeStatus = it == true
        })
        LiveEventBus.get<String>(STR_ZLB_LOGIN_RESULT).observe(this, Observer { result ->
            if (!result.isNullOrEmpty()) loginFromZLB(result)
        })
        LiveEventBus.get<String>(STR_EVENT_CLOSE).observe(this, Observer {
            finish()
        })
        LiveEventBus.get<TokenBean>(STR_EVENT_LOGIN_SUCCEED).observe(this, Observer { bean ->
            bean ?: return@Observer
            // The token is saved under "token" before updateUserInfo, savePhone and loginSuccess
            // run. The auth status changes only when it currently reads "授权中"; any other value is
            // left as it is.
            SPUtils.saveString("token", bean.token)
            updateUserInfo()
            savePhone(bean.mobile)
            if (AuthUtils.authStatus == "授权中") {
                AuthUtils.authStatus = "登录成功"
            }
            loginSuccess()
            Toast.makeText(this, "一键登录成功", Toast.LENGTH_SHORT).show()
        })
    }

    // Span offsets count characters of the fixed sentence, with the newline as one. 7–14 covers
    // "运营商服务条款", 15–20 covers "隐私政策" plus the newline, and 22–28 covers "用户服务协议". Any change to
    // the wording means recomputing these offsets.
    private fun initLoginAgreement(tv: TextView? = null) {
        val spannable = SpannableStringBuilder("登录即表明同意运营商服务条款和隐私政策\n以及用户服务协议")
        spannable.setSpan(object : ClickableSpan() {
            // This span only recolors the operator terms; tapping it does nothing.
            override fun onClick(widget: View) {}
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#3A5CE0")
                ds.isUnderlineText = false
            }
        }, 7, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PolicyActivity.start(this@NewLoginActivity, "private")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#3A5CE0")
                ds.isUnderlineText = false
            }
        }, 15, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PolicyActivity.start(this@NewLoginActivity, "user")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#3A5CE0")
                ds.isUnderlineText = false
            }
        }, 22, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // ClickableSpan.onClick is only delivered when the TextView uses LinkMovementMethod.
        tv_auth_login.movementMethod = LinkMovementMethod.getInstance()
        tv?.movementMethod = LinkMovementMethod.getInstance()
        tv_auth_login.text = spannable
        tv?.text = spannable
    }

    @Deprecated("老版本右上角切换登陆方式")
    private fun changeLoginMode() {
        val transaction = supportFragmentManager.beginTransaction()
        if (tv_login_mode.text.toString().contains(LOGIN_VERIFY)) {
            if (loginByVerifyFragment == null) loginByVerifyFragment =
                LoginByVerifyFragment()
            currentFragment = loginByVerifyFragment!!
            transaction.replace(R.id.fl_login_container, currentFragment)
            tv_login_mode.text = "密码登录"
            tv_login_mode.contentDescription = "切换到手机密码登录"
        } else {
            if (loginByPasswordFragment == null) loginByPasswordFragment =
                LoginByPasswordFragment()
            currentFragment = loginByPasswordFragment!!
            transaction.replace(R.id.fl_login_container, currentFragment)
            tv_login_mode.text = "验证码登录"
            tv_login_mode.contentDescription = "按钮, 双击两下切换到验证码登录"
        }
        transaction.commit()
    }

    /**
     * 选择登陆方式，切换登陆fragment
     * @param mode String 登陆方式
     * @see STR_CG_LOGIN_STATUS_PASS 密码登陆
     * @see STR_CG_LOGIN_STATUS_VER 验证码登陆
     * @see STR_CG_LOGIN_STATUS_AUTH 一键登陆
     */
    private fun changeLoginMode(mode: String) {
        // Maps AUTH and any unknown mode to the verification fragment, so one-tap mode reuses that
        // fragment and differs only in the bottom views set by initEvent.
        val transaction = supportFragmentManager.beginTransaction()
        if (mode == STR_CG_LOGIN_STATUS_VER) {
            if (loginByVerifyFragment == null) loginByVerifyFragment =
                LoginByVerifyFragment()
            currentFragment = loginByVerifyFragment!!
        } else if (mode == STR_CG_LOGIN_STATUS_PASS) {
            if (loginByPasswordFragment == null) loginByPasswordFragment =
                LoginByPasswordFragment()
            currentFragment = loginByPasswordFragment!!
        } else {
            if (loginByVerifyFragment == null) loginByVerifyFragment =
                LoginByVerifyFragment()
            currentFragment = loginByVerifyFragment!!
        }
        // An already-added fragment is only shown; replace is used just for a fragment that was
        // never attached to the container.
        if (currentFragment.isAdded) {
            transaction.show(currentFragment)
        } else {
            transaction.replace(R.id.fl_login_container, currentFragment)
        }
        // commitAllowingStateLoss does not throw when the activity's state has already been saved.
        transaction.commitAllowingStateLoss()
    }

    private fun onAgreement() {
        // Reached through the STR_CLOSE_KEYBOARD event. The keyboard is closed before the dialog
        // opens, and agreeing posts the literal key "STR_VERIFY_AGREEMENT", which is not one of
        // the companion constants.
        ApkUtil.closeKeyboard(this)
        RegisterAgreementDialog(this, object : RegisterAgreementDialog.OnRegisterAgreementListener {
            override fun onAgree() {
                LiveEventBus.get<String>("STR_VERIFY_AGREEMENT").post("STR_VERIFY_AGREEMENT")
            }

            override fun onUnAgree() {}

            override fun onOperatorsAgree() {
                Toast.makeText(this@NewLoginActivity, "运营商协议内容", Toast.LENGTH_SHORT).show()
            }

            override fun onUserAgree() {
                PolicyActivity.start(this@NewLoginActivity, "user")
            }

            override fun ontvPrivacyClause() {
                PolicyActivity.start(this@NewLoginActivity, "private")
            }
        }).show()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the page resets the logging-in flag and LoginHelper's state, so both are fresh
        // when login is opened again.
        setLoggingIn(false)
        LoginHelper.clear()
    }

    companion object {
        /**
         * Default request code of showLoginForResult and the code its result comes back with.
         */
        const val CODE_LOGIN = 0x1003

        private val REQUEST_CHECK_NETWORK_PERMISSION = 1004 //检测网络权限请求码
        private val CHECK_NETWORK_PERMISSION = arrayOf(
            Manifest.permission.READ_PHONE_STATE
        )

        const val STR_AGREEMENT_STATUS = "STR_AGREEMENT_STATUS"

        //切换到一键登录
        const val STR_CG_LOGIN_STATUS_AUTH = "STR_CG_LOGIN_STATUS_AUTH"

        //切换到验证码登录
        const val STR_CG_LOGIN_STATUS_VER = "STR_CG_LOGIN_STATUS_VER"

        //切换到密码登录
        const val STR_CG_LOGIN_STATUS_PASS = "STR_CG_LOGIN_STATUS_PASS"

        //切换登录方式
        const val STR_CG_LOGIN_MODE = "STR_CG_LOGIN_MODE"

        //获取短信验证码
        const val STR_SEND_VERIFY_PIC = "STR_SEND_VERIFY_PIC"

        //验证码登录
        const val STR_LOGIN_VERIFY_CODE = "STR_LOGIN_VERIFY_CODE"

        //密码登录
        const val STR_LOGIN_PASSWORD = "STR_LOGIN_PASSWORD"

        //忘记密码
        const val STR_FORGET_PASSWORD = "STR_FORGET_PASSWORD"

        //登陆成功
        const val STR_EVENT_LOGIN_SUCCEED = "STR_EVENT_LOGIN_SUCCEED"

        //关闭登陆
        const val STR_EVENT_CLOSE = "STR_EVENT_CLOSE"

        //浙里办登录结果
        const val STR_ZLB_LOGIN_RESULT = "STR_ZLB_LOGIN_RESULT"
        /**
         * Matched against the tv_login_mode label text in the deprecated changeLoginMode.
         */
        private const val LOGIN_VERIFY = "验证码"
        private const val LOGIN_PASS = "密码"

        //关闭键盘
        const val STR_CLOSE_KEYBOARD = "STR_CLOSE_KEYBOARD"

        const val STR_SEND_VERIFY = "STR_SEND_VERIFY"

        const val STR_REGISTER_PHONE = "STR_REGISTER_PHONE"
        /**
         * Extra key carrying isRegister; initView only uses it to choose the label of
         * tv_login_mode.
         */
        const val STR_LOGIN_MODE = "STR_LOGIN_MODE"
        const val TAG = "NewLoginActivity"


        /**
         * 展现登录页面
         * @param context Context
         * @param isRegister Boolean 默认展示注册模式
         * @param registerPhone String 如果展示注册模示，且本地有已注册手机号，则展示手机号
         */
        fun showLogin(
            context: Context,
            isRegister: Boolean = true,
            registerPhone: String = "",
            isCloseAuth: Boolean = false
        ) {
            // LoginHelper is cleared before initAuthLogin. When one-tap init fails, or isCloseAuth
            // is true, it is cleared again and this page opens instead.
            LoginHelper.clear()
            if (!LoginHelper.initAuthLogin(context) || isCloseAuth) {
                LoginHelper.clear()
                // Returns without doing anything while another login is in progress; the flag is
                // set before starting so a second quick call is rejected.
                if (BaseActivity.isLoggingIn()) return
                setLoggingIn(true)
                val intent = Intent(context, NewLoginActivity::class.java)
                intent.putExtra(STR_LOGIN_MODE, isRegister)
                intent.putExtra(STR_REGISTER_PHONE, registerPhone)
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and
                // only an Activity gets the transition animation.
                val contextIsActivity = context is Activity
                if (!contextIsActivity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                if (contextIsActivity) pageStartAnim(context as Activity)
            } else {
                // One-tap path, guarded by the same logging-in flag as the page path.
                if (BaseActivity.isLoggingIn()) return
                setLoggingIn(true)
                LoginHelper.startLogin(context, 5000)
            }
        }

        /**
         * Differs from showLogin in three ways: isRegister defaults to false, a result is
         * requested only when context is an Activity, and one-tap login is attempted only if
         * READ_PHONE_STATE is granted.
         */
        fun showLoginForResult(
            context: Context,
            isRegister: Boolean = false,
            registerPhone: String = "",
            requestCode: Int = CODE_LOGIN,
            isCloseAuth: Boolean = false
        ) {
            LoginHelper.clear()
            if (LoginHelper.initAuthLogin(context) && !isCloseAuth) {
                //未授予读取手机状态权限时打开登录页面
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_PHONE_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // One-tap init succeeded but the permission is missing, so LoginHelper is
                    // cleared and this page is opened instead.
                    LoginHelper.clear()
                    if (BaseActivity.isLoggingIn()) return
                    setLoggingIn(true)
                    val intent = Intent(context, NewLoginActivity::class.java)
                    intent.putExtra(STR_LOGIN_MODE, isRegister)
                    intent.putExtra(STR_REGISTER_PHONE, registerPhone)
                    val contextIsActivity = context is Activity
                    if (contextIsActivity) {
                        (context as Activity).startActivityForResult(intent, requestCode)
                    } else {
                        // For a non-Activity context the page starts as a plain new task, so
                        // requestCode is not used and no result comes back.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                    if (contextIsActivity) pageStartAnim(context as Activity)
                } else {
                    if (BaseActivity.isLoggingIn()) return
                    setLoggingIn(true)
                    LoginHelper.startLogin(context, 5000)
                }
            } else {
                // Reached when one-tap init fails or isCloseAuth is true; this duplicates the
                // permission-missing branch above.
                if (BaseActivity.isLoggingIn()) return
                setLoggingIn(true)
                val intent = Intent(context, NewLoginActivity::class.java)
                intent.putExtra(STR_LOGIN_MODE, isRegister)
                intent.putExtra(STR_REGISTER_PHONE, registerPhone)
                val contextIsActivity = context is Activity
                if (contextIsActivity) {
                    (context as Activity).startActivityForResult(intent, requestCode)
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                if (contextIsActivity) pageStartAnim(context as Activity)
            }

        }
    }
}
