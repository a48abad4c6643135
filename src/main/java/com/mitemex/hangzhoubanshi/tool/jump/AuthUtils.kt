/*
 * Routes a tap on a service link through login, account-type and auth-level checks before opening
 * its target with JumpUtils.toPage. jumpToThing is the entry point: it saves the link, reads the
 * stored token, and then checks an enterprise account's real level, asks the server for the app's
 * requirement, or copies the link into the shared jumpParam and calls handleAuth. handleAuth acts
 * on the required level and sends the user to login, RealNameActivity (request 4098) or
 * MegLiveStartActivity (request 4097) when they fall short. The singleton's authStatus, authType,
 * jumpParam and linkParam keep the pending jump across those screens. Callers set authStatus to a
 * success value through setAuthStatus; handleOnResume then resumes or drops the jump, and
 * onActivityResult handles the face-check result.
 */
package com.mitemex.hangzhoubanshi.tool.jump

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.autoJump
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.AuthByAppIdAndChannelBean
import com.mitemex.hangzhoubanshi.domain.bean.FaceReqOrderBean
import com.mitemex.hangzhoubanshi.lastClickTime
import com.mitemex.hangzhoubanshi.mine.activity.RealNameActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.elderly.MainElderlyActivity
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.pages.main.MainActivity
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.MegLiveStartActivity
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import com.lxj.xpopup.XPopup

object AuthUtils {

    /**
     * The accessors get the JVM names authStatusProp and setAuthStatusProp so they do not clash
     * with the explicit getAuthStatus and setAuthStatus functions below, which would otherwise
     * have the same JVM signatures.
     */
    @get:JvmName("authStatusProp")
    @set:JvmName("setAuthStatusProp")
    var authStatus: String = "授权未开始"
        set(value) {
            field = value
            // Every write is logged, including the resets made inside this object.
            Log.i("1655", "set:$value")
        }

    fun getAuthStatus() = authStatus

    fun setAuthStatus(status: String) {
        authStatus = status
    }
    /**
     * This is a mutable object shared by all jumps: it is cleared and refilled at the start of
     * each one, and handleOnResume reuses it after the user returns from login or verification.
     */
    var jumpParam = JumpParam()
    /**
     * The last link is kept so that handleOnResume can repeat the enterprise/personal check after
     * a successful login.
     */
    var linkParam = LinkParam()
    /**
     * When this is true at a face-success resume, handleOnResume resets it to false and does not
     * jump.
     */
    var isH5 = false
    /**
     * The required level is copied here when a jump starts; handleOnResume compares it with the
     * step just finished ("2" after login, "3" after real-name) to decide between jumping now and
     * running handleAuth again.
     */
    var authType = "1"

    /**
     * A token containing "legal-entity-" marks an enterprise login. For example, an enterprise
     * token with userType 2 goes to checkCompanyAuth, while userType 1 only shows a warning. With
     * isRequestAuth, the required level and URL come from the server instead of param.
     */
    fun jumpToThing(context: Context, param: LinkParam, isRequestAuth: Boolean = false) {
        linkParam = param
        // 登录判断
        val token = SPUtils.getString("token")
        if (token!!.contains("legal-entity-")) {//判等级登录
            // 企业
            if (param.userType == 2) { //判等级
                checkCompanyAuth(context, param)
            } else {
                XPopup.Builder(context).asConfirm("提示", "当前登录用户为企业用户，请使用个人账号登录", {
                }).hideCancelBtn().show()
            }
        } else {
            if (param.userType == 2) {
                // In the personal branch a blank token means nobody is logged in, so the login
                // screen is shown instead of the mismatch warning.
                if (!token.isNullOrBlank()) {
                    XPopup.Builder(context).asConfirm("提示", "当前登录用户为个人用户，请使用企业账号登录", {
                    }).hideCancelBtn().show()
                } else {
                    NewLoginActivity.showLogin(context)
                }
            } else {
                if (isRequestAuth) {
                    getAuthFromServer(context, param)
                } else {
                    // Marking the jump as in progress means that returning without a success
                    // status makes handleOnResume discard the pending jump.
                    authStatus = "授权中"
                    authType = param.authOfApp
                    // Clearing first stops fields from an earlier jump leaking in, such as
                    // userType, which only checkCompanyAuth sets.
                    jumpParam.clear()
                    jumpParam.autoOfApp = param.authOfApp
                    jumpParam.isCityBrain = param.isCityBrain
                    jumpParam.jumpUrl = param.jumpUrl
                    jumpParam.itemId = param.itemId
                    jumpParam.appId = param.appId
                    handleAuth(context, jumpParam)
                }
            }
        }
    }

    /**
     * Posts channelCode "hzeg" and the appId. The response's jumpUrl and applicationAuth replace
     * the link's own values. If the data or either field is null, nothing happens, and failures
     * are only logged.
     */
    private fun getAuthFromServer(context: Context, param: LinkParam) {
        val params = HashMap<String, Any>()
        params["channelCode"] = "hzeg"
        params["appId"] = param.appId
        ApiTrueClient.getInstance().service.findAuthByAppIdAndChannelCode(
            ApiRequest.getRequestBody(params)
        ).compose(NetworkScheduler.compose()).subscribe(object :
            ApiResponse<AuthByAppIdAndChannelBean?>(context) {
            override fun success(data: AuthByAppIdAndChannelBean?) {
                if (data != null) {
                    val jumpUrl = data.jumpUrl
                    val applicationAuth = data.applicationAuth
                    if (jumpUrl != null && applicationAuth != null) {
                        authStatus = "授权中"
                        authType = applicationAuth
                        jumpParam.clear()
                        jumpParam.autoOfApp = applicationAuth
                        jumpParam.jumpUrl = jumpUrl
                        jumpParam.itemId = param.itemId
                        jumpParam.appId = param.appId
                        jumpParam.isCityBrain = param.isCityBrain
                        handleAuth(context, jumpParam)
                    }
                }
            }

            override fun failure(apiError: ApiError) {
                Log.d("1917", apiError.errMsg)
            }
        })
    }

    /**
     * realLevel falls back to 0 when there is no user info or no level. It is compared numerically
     * with authOfApp, so authOfApp must be numeric text. For example, level 2 against "3" shows
     * the refusal dialog, while level 3 against "2" jumps straight away. Enterprise jumps never go
     * through handleAuth, and a blank authOfApp does nothing.
     */
    private fun checkCompanyAuth(context: Context, param: LinkParam) {
        val userInfo = App.instance.getUserInfo()
        val realLevel = userInfo?.let {
            it.realLevel?.toInt()
        } ?: 0
        if (!param.authOfApp.isNullOrBlank()) {
            if (realLevel >= param.authOfApp.toInt()) {
                // 能够使用
                authStatus = "授权中"
                authType = param.authOfApp
                jumpParam.clear()
                jumpParam.autoOfApp = param.authOfApp
                jumpParam.isCityBrain = param.isCityBrain
                jumpParam.jumpUrl = param.jumpUrl
                jumpParam.itemId = param.itemId
                jumpParam.appId = param.appId
                // This is the only place where userType is copied into jumpParam.
                jumpParam.userType = param.userType
                JumpUtils.toPage(context, jumpParam)
            } else {
                XPopup.Builder(context).asConfirm(
                    "提示", "当前登录用户的认证等级未达到应用所需权限标准，无法使用。",
                    {
                    }
                ).hideCancelBtn().show()
            }
        }
    }

    /**
     * Any status other than the in-progress or idle values signals a completed step. Each branch
     * resets the status to idle before acting, so a completed step is consumed once and the
     * separate checks further down cannot fire again on the same resume.
     */
    fun handleOnResume(context: Context) {
        Log.i("1655", "handleOnResume：$authStatus")
        // 执行授权完成之后的操作
        if (authStatus == "授权中" || authStatus == "授权未开始") {
            authStatus = "授权未开始"
            jumpParam.clear()
            return
        }
        // After login, the enterprise/personal rules from jumpToThing are applied again using the
        // saved linkParam.
        if (authStatus == "登录成功") {
            authStatus = "授权未开始"
            // 登录判断
            val token = SPUtils.getString("token")
            if (token!!.contains("legal-entity-")) {//判等级登录
                // 企业
                if (linkParam.userType == 2) { //判等级
                    checkCompanyAuth(context, linkParam)
                } else {
                    XPopup.Builder(context).asConfirm("提示", "当前登录用户为企业用户，请使用个人账号登录", {
                    }).hideCancelBtn().show()
                }
            } else {
                if (linkParam.userType == 2 && !token.isNullOrBlank()) {
                    XPopup.Builder(context).asConfirm("提示", "当前登录用户为个人用户，请使用企业账号登录", {
                    }).hideCancelBtn().show()
                } else {
                    // Level "2" only needed a login, so the jump can go ahead. Higher levels
                    // re-enter handleAuth for the real-name or face check.
                    if (authType == "2") {
                        JumpUtils.toPage(context, jumpParam)
                    } else {
                        handleAuth(context, jumpParam)
                    }
                }
            }
        }
        if (authStatus == "实名认证成功") {
            authStatus = "授权未开始"
            // Level "3" is met by real-name alone. For level "4", handleAuth runs again and now
            // reaches the face-check request.
            if (authType == "3") {
                JumpUtils.toPage(context, jumpParam)
            } else {
                handleAuth(context, jumpParam)
            }
        } else if (authStatus == "人脸认证成功") {
            authStatus = "授权未开始"
            // 跳转启动
            if (isH5) {
                isH5 = false
            } else {
                JumpUtils.toPage(context, jumpParam)
            }
        }
    }

    /**
     * This acts only when no jump is in progress, that is, when the status is idle. A result with
     * request code 4097 resets the isNotice preference. An OK result whose status is not "fail"
     * follows CommonUtil.jumpUrl, or jumpIntent when there is no non-empty jumpUrl. Item details
     * from App are passed along when App holds them.
     */
    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        // 人脸认证
        if (authStatus != "授权未开始") {
            return
        }
        if (requestCode == 4097) {
            SPUtils.saveString("isNotice", "0")
            // 需要自动验证实名人脸
            when (resultCode) {
                Activity.RESULT_OK -> {
                    data?.let {
                        val status = (data.getStringExtra("status"))
                        if (status == "fail") {
                            CommonUtil.jumpUrl = null
                            CommonUtil.jumpIntent = null
                        } else {
                            if (CommonUtil.jumpUrl != null && CommonUtil.jumpUrl!!.isNotEmpty()) {
                                if (App.instance.getItemDetails() != null) {
                                    autoJump(
                                        context = context,
                                        CommonUtil.jumpUrl!!,
                                        App.instance.getItemDetails()!!.itemId.toLong(),
                                        App.instance.getItemDetails()!!.id,
                                        App.instance.getItemDetails()!!.isMyFavorite,
                                        App.instance.getItemDetails()!!.redirectType
                                    )
                                } else {
                                    autoJump(context, CommonUtil.jumpUrl!!)
                                }
                                CommonUtil.jumpUrl = null
                            } else if (CommonUtil.jumpIntent != null) {
                                context.startActivity(CommonUtil.jumpIntent)
                                CommonUtil.jumpIntent = null
                            }
                        }
                    } ?: let {
                        CommonUtil.jumpUrl = null
                        CommonUtil.jumpIntent = null
                    }
                }

                else -> {
                    CommonUtil.jumpUrl = null
                    CommonUtil.jumpIntent = null
                }
            }
        }
    }

    /**
     * "2" requires login, "3" requires user level 3, and "4" requires level 3 and then a face
     * check. Any other value, including "1" or null, jumps directly. context must be an Activity
     * whenever a dialog may start RealNameActivity or the face check, because it is cast for
     * startActivityForResult.
     */
    internal fun handleAuth(context: Context, jumpParam: JumpParam) {
        Log.i("1655", "handleAuth3:${jumpParam.autoOfApp}")
        when(jumpParam.autoOfApp) {
            "2" -> {
                Log.i("1655", "3.2")
                // 需要登录认证
                if (App.instance.isLogin()) {
                    JumpUtils.toPage(context, jumpParam)
                    App.instance.isAdvertTo = "1"
                    SPUtils.saveString("isNotice", "0")
                } else {
                    NewLoginActivity.showLogin(context)
                }
                Log.i("1655", "3.2")
            }
            "3" -> {
                Log.i("1655", "3.3")
                // 需要实名认证
                if (App.instance.isLogin()) {
                    Log.i("1655", "3.3.1")
                    val userInfo = App.instance.getUserInfo()
                    // 是否实名认证过
                    if (userInfo != null) {
                        Log.i("1655", "3.3.1.1${userInfo.level}")
                        if (userInfo.level == 3) {
                            Log.i("1655", "3.3.1.1.1")
                            // 认证过
                            JumpUtils.toPage(context, jumpParam)
                            SPUtils.saveString("isNotice", "0")
                        } else {
                            // 未认证
                            var dialog: CustomDialog? = null
                            val listener: CustomDialog.OnBtnClickListener =
                                object : CustomDialog.OnBtnClickListener {
                                    // RealNameActivity is launched with request code 4098. Setting
                                    // isAdvertTo to "3" marks this path; the cancel handler below
                                    // reacts only to "2".
                                    override fun onConfirm() {
                                        // 进行实名认证
                                        val intent = Intent(
                                            context, RealNameActivity::class.java
                                        )
                                        intent.putExtra("isH5ToReal", "0")
                                        App.instance.isAdvertTo = "3"
                                        (context as Activity).startActivityForResult(intent, 4098)
                                        BaseActivity.pageStartAnim(context)
                                        dialog?.dismiss()
                                    }

                                    // If isAdvertTo is "2", cancelling opens the elderly-mode or
                                    // the standard main page, chosen by the "isElderly"
                                    // preference, and then clears isAdvertTo.
                                    override fun onCancel() {
                                        dialog?.dismiss()
                                        if (!TextUtils.isEmpty(App.instance.isAdvertTo) && App.instance.isAdvertTo == "2") {
                                            if (!TextUtils.isEmpty(SPUtils.getString("isElderly")) && SPUtils.getString(
                                                    "isElderly"
                                                ) == "适老"
                                            ) {
                                                val intent = Intent(context, MainElderlyActivity::class.java)
                                                context.startActivity(intent)
                                            } else {
                                                val intent = Intent(context, MainActivity::class.java)
                                                context.startActivity(intent)
                                            }
                                            App.instance.isAdvertTo = ""
                                        }
                                    }
                                }
                            dialog = CustomDialog(
                                context, listener, "该服务需要实名，请您先完成实名认证！", "",
                                "认证", context.getString(R.string.str_cancel)
                            )
                            dialog!!.show()
                        }
                    } else {
                        Log.i("1655", "3.3.1.2")
                        // Only this branch sets isSearch to "2" before showing login.
                        App.instance.isSearch = "2"
                        NewLoginActivity.showLogin(context)
                    }
                } else {
                    Log.i("1655", "3.3.2")
                    App.instance.isSearch = "2"
                    NewLoginActivity.showLogin(context)
                }
                Log.i("1655", "3.3")
            }
            "4" -> {
                // A second call within 1000 ms is ignored. For example, with lastClickTime at
                // 10_000 and now at 10_600, the difference of 600 is below 1000, so the call
                // returns. The timestamp is top-level state shared with other callers.
                val nowTime = System.currentTimeMillis()
                if (nowTime - lastClickTime < 1000) return
                lastClickTime = nowTime
                // 需要人脸识别
                if (App.instance.isLogin()) {
                    val userInfo = App.instance.getUserInfo()
                    // 是否实名认证过
                    if (userInfo != null) {
                        if (userInfo.level == 3) {
                            // 认证过
                            ApiTrueClient.getInstance().service.reqOrder(
                                ApiRequest.getRequestBody(
                                    Any()
                                )
                            )
                                .compose(NetworkScheduler.compose())
                                .subscribe(object : ApiResponse<FaceReqOrderBean?>(context) {
                                    override fun success(data: FaceReqOrderBean?) {
                                        if (data != null) {
                                            val intent = Intent(
                                                context as Activity,
                                                MegLiveStartActivity::class.java
                                            )
                                            intent.putExtra("idName", userInfo.custName)
                                            intent.putExtra("idNumber", userInfo.detailCertNo)
                                            intent.putExtra("businessNo", data.id)
                                            intent.putExtra("Source", "webH5")
                                            context.startActivityForResult(
                                                intent,
                                                4097
                                            )
                                        }
                                    }

                                    override fun failure(apiError: ApiError) {
                                    }
                                })
                        } else {
                            // 未认证
                            var dialog: CustomDialog? = null
                            // Unlike the dialog in the "3" branch, this one leaves isAdvertTo
                            // untouched, and cancelling only dismisses it.
                            val listener: CustomDialog.OnBtnClickListener = object :
                                CustomDialog.OnBtnClickListener {
                                override fun onConfirm() {
                                    // 进行实名认证
                                    val intent = Intent(
                                        context, RealNameActivity::class.java
                                    )
                                    intent.putExtra("isH5ToReal", "0")
                                    (context as Activity).startActivityForResult(intent, 4098)
                                    dialog?.dismiss()
                                }

                                override fun onCancel() {
                                    dialog?.dismiss()
                                }
                            }
                            dialog = CustomDialog(
                                context, listener, "该服务需要实名，请您先完成实名认证！", "",
                                "认证", context.getString(R.string.str_cancel)
                            )
                            dialog!!.show()
                        }
                    } else {
                        NewLoginActivity.showLogin(context)
                    }
                } else {
                    NewLoginActivity.showLogin(context)
                }
                Log.i("1655", "3.4")
            }
            else -> {
                // After a direct jump, isAdvertTo is set to "1" and isNotice to "0", just as after
                // a successful login-level jump.
                Log.i("1655", "3.1")
                JumpUtils.toPage(context, jumpParam)
                App.instance.isAdvertTo = "1"
                SPUtils.saveString("isNotice", "0")
            }
        }
    }
}
