/*
 * The settings screen lets the user clear the cache, toggle a stored push flag, log out, or cancel
 * (deregister) the account. Logout and cancel each post a request and then reset local session
 * state: WebView cookies, the saved token, the ID card and the login fields on App.instance. Both
 * flows also broadcast LoginEvent(false) and LogoutEvent over RxBus. For a profile at level 3,
 * cancelling first goes through fetchBusinessNo, which requests an order id and launches
 * MegLiveStartActivity. cancel() then runs from onActivityResult only if that activity does not
 * report "fail".
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.jupiter.extension.sso.SSOServiceManager
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.FaceReqOrderBean
import com.mitemex.hangzhoubanshi.domain.bean.MineItemBean
import com.mitemex.hangzhoubanshi.domain.bean.MyNewDetailsBean
import com.mitemex.hangzhoubanshi.domain.bean.NewMyDeomBean
import com.mitemex.hangzhoubanshi.domain.bean.NewSearchMyBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.pages.cityservice.cityroute.ToastUtil
import com.mitemex.hangzhoubanshi.tool.event.LoginEvent
import com.mitemex.hangzhoubanshi.tool.event.LogoutEvent
import com.mitemex.hangzhoubanshi.tool.utils.CacheUtil
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.MegLiveStartActivity
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastUtils
import com.mitemex.hangzhoubanshi.tool.views.ActionSheetDialog
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import com.tencent.smtt.sdk.CookieManager
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {
    // Holds the dialog built in showDialog so that its confirm callback can dismiss it.
    private var addressDialog: CustomDialog? = null
    // Order id returned by reqOrder, forwarded to MegLiveStartActivity as the "businessNo" extra.
    private var mBusinessNo: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_setting)
        // Visibility comes from the login flag once, at creation; the logout and cancel success
        // handlers hide both buttons again.
        if (App.instance.isLogin) {
            logout.visibility = View.VISIBLE
            cancel.visibility = View.VISIBLE
        } else {
            logout.visibility = View.GONE
            cancel.visibility = View.GONE
        }

        cacheSize.text = CacheUtil.getTotalCacheSize(this) // 初始化缓存信息
        clearCache.setOnClickListener {
            CacheUtil.clearAllCache(this)
            // The label is set to "0K" directly instead of measuring the cache size again after
            // clearing.
            cacheSize?.text = "0K"
            ToastUtils.getInstance(this)?.showMsg("清理完成", 1, 0)

        }
        // logout() runs only when the sheet item is chosen; dismissing the sheet does nothing.
        logout?.setOnClickListener {
            ActionSheetDialog(this)
                    .builder()
                    .setTitle("退出后不会删除任何历史数据,下次登录依然可以使用本账号。")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("退出登录", ActionSheetDialog.SheetItemColor.Red) { which ->
                        logout()
                    }
                    .show()
        }
        cancel.setOnClickListener {
            ActionSheetDialog(this)
                    .builder()
                    .setTitle("注销后，账号将无法使用。如需使用，请重新注册账号。")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("确定注销", ActionSheetDialog.SheetItemColor.Red) { which ->
                        val profile = App.instance.userInfo
                        // A profile whose level parses to 3 must first pass the fetchBusinessNo
                        // verification. With no profile, or any other level, cancel() is called
                        // straight away.
                        if (profile != null && Integer.valueOf(profile.level) == 3) {
                            fetchBusinessNo()
                        } else {
                            cancel()
                        }
                    }
                    .show()
        }
        // The switch is checked only when the stored "idPushCheck" value is "1"; any other stored
        // value unchecks it.
        if (SPUtils.getString("idPushCheck")?.equals("1")!!){
            pushSwitch.isChecked = true
        }else{
            pushSwitch.isChecked = false
        }
        // Every toggle writes "1" or "0" back, so the setting persists after the screen closes.
        pushSwitch.setOnCheckedChangeListener { _, isChecked ->
            SPUtils.saveString("idPushCheck", if (isChecked) "1" else "0")
        }
        ivBack.setOnClickListener {
            finish()
        }


    }

    private fun logout() {
        // The flag is raised before the request is sent, so it is set whether the call succeeds or
        // fails.
        CommonUtil.clearStorage = true
        val parameters = HashMap<String, String>() // 存放请求数据
        parameters[""] = ""
        // Both callbacks treat the user as logged out locally and finish the screen. Only success
        // also sets the logout flags, resets cached beans and calls the SSO logout.
        ApiTrueClient.getInstance().getService().getLogOut(ApiRequest.getRequestBody(parameters))
                .compose(NetworkScheduler.compose()) // 切换到主线程
                .subscribe(object : ApiResponse<Any>(this) {
                    override fun success(data: Any?) {
                        // Clears the X5 WebView cookies so that web pages opened later do not
                        // carry the old session.
                        val by = CookieManager.getInstance()
                        by.setAcceptCookie(true)
                        by.removeSessionCookie()
                        by.removeAllCookie()
                        logout.visibility = View.GONE
                        cancel.visibility = View.GONE
                        // The token is overwritten with an empty string rather than removed.
                        // cancel() reads it with a "" default, so for that reader the two cases
                        // look the same.
                        SPUtils.saveString("token", "")
                        SPUtils.saveUserIDCard(null)
                        App.instance.isLogin = false
                        App.instance.userInfo = null
                        App.instance.setIsLogout("1")
                        App.instance.setIsLogout1("1")
                        // getIntanceBus() may return null, in which case no events are posted.
                        // Otherwise LoginEvent(false) is posted before LogoutEvent.
                        val mRxBus = RxBus.getIntanceBus()
                        if (null != mRxBus) {
                            mRxBus.post(LoginEvent(false))
                            mRxBus.post(LogoutEvent())
                        }
                        // These cached beans are replaced with new empty instances rather than set
                        // to null.
                        App.instance.itemDetails = NewSearchMyBean()
                        App.instance.newDetails = MyNewDetailsBean()
                        App.instance.newDemo = NewMyDeomBean()
                        App.instance.setIsSearch("")
                        App.instance.mineItemBean = MineItemBean()
                        App.instance.setIsLougOut("1")
                        SSOServiceManager.getInstance().logout()

                        finish()
                    }

                    // The failure path resets only the token, ID card, login flag and profile. The
                    // setIsLogout flags, cached beans and SSO session are left as they were.
                    override fun failure(apiError: ApiError) {
                        logout.visibility = View.GONE
                        cancel.visibility = View.GONE
                        SPUtils.saveString("token", "")
                        SPUtils.saveUserIDCard(null)
                        App.instance.isLogin = false
                        App.instance.userInfo = null
                        val mRxBus = RxBus.getIntanceBus()
                        if (null != mRxBus) {
                            mRxBus.post(LoginEvent(false))
                            mRxBus.post(LogoutEvent())
                        }
                        finish()
                    }
                })
    }

    // Reached either directly from the cancel sheet or from onActivityResult after face
    // verification; it sends the currently saved token.
    private fun cancel() {
        CommonUtil.clearStorage = true
        val parameters = HashMap<String, String>() // 存放请求数据
        val token =
                SPUtils.getString("token", "")
        // If no token is saved, an empty string is sent under "token".
        parameters["token"] = token
        ApiTrueClient.getInstance().getService().getCancel(ApiRequest.getRequestBody(parameters))
                .compose(NetworkScheduler.compose()) // 切换到主线程
                .subscribe(object : ApiResponse<Any>(this) {
                    override fun success(data: Any?) {
                        val by = CookieManager.getInstance()
                        by.setAcceptCookie(true)
                        by.removeSessionCookie()
                        by.removeAllCookie()
                        logout.visibility = View.GONE
                        cancel.visibility = View.GONE
                        SPUtils.saveString("token", "")
                        SPUtils.saveUserIDCard(null)
                        App.instance.isLogin = false
                        App.instance.userInfo = null
                        App.instance.setIsLogout("1")
                        App.instance.setIsLogout1("1")
                        val mRxBus = RxBus.getIntanceBus()
                        if (null != mRxBus) {
                            mRxBus.post(LoginEvent(false))
                            mRxBus.post(LogoutEvent())
                        }
                        App.instance.itemDetails = NewSearchMyBean()
                        App.instance.newDetails = MyNewDetailsBean()
                        App.instance.newDemo = NewMyDeomBean()
                        App.instance.setIsSearch("")
                        App.instance.mineItemBean = MineItemBean()
                        App.instance.setIsLougOut("1")
                        // Instead of finishing at once, a notice is shown; the activity closes
                        // only when the user confirms it.
                        showDialog()
                    }

                    // On failure nothing local is cleared, so the user stays logged in and both
                    // buttons stay visible.
                    override fun failure(apiError: ApiError) {
                        ToastUtil.show(this@SettingActivity, apiError.errMsg)
                    }
                })
    }
    //弹框
    internal fun showDialog() {
        // Confirming dismisses the dialog and then finishes the activity.
        addressDialog = CustomDialog(this, object : CustomDialog.OnBtnClickListener {
            override fun onConfirm() {
                if (addressDialog != null) {
                    addressDialog!!.dismiss()
                }
                finish()
            }

            // Cancelling the dialog takes no action.
            override fun onCancel() {

            }
        }, "", "账号注销已执行，相关信息删除中，所需时间较长，请耐心等待。(等待期间您可关闭APP，不会中断注销行为)", "知道了", "", true)

        if (addressDialog != null) {
            addressDialog!!.show()
        }

    }
    private fun fetchBusinessNo() {
        // The order request is sent with a body built from an empty Any().
        ApiTrueClient.getInstance().getService().reqOrder(ApiRequest.getRequestBody(Any()))
                .compose(NetworkScheduler.compose()) // 切换到主线程
                .subscribe(object : ApiResponse<FaceReqOrderBean?>(this) {
                    override fun success(data: FaceReqOrderBean?) {
                        // With null data no verification screen is launched and the cancel flow
                        // stops here.
                        if (data != null) {
                            mBusinessNo = data.id
                            val profile = App.instance.userInfo
                            val intent = Intent(this@SettingActivity, MegLiveStartActivity::class.java)
                            // userInfo is read again here. The sheet handler only enters this path
                            // after seeing a non-null profile at level 3.
                            intent.putExtra("idName", profile!!.custName)
                            intent.putExtra("idNumber", profile.detailCertNo)
                            intent.putExtra("businessNo", mBusinessNo)
                            intent.putExtra("Source", "webH5")
                            // The request code 10029 is matched in onActivityResult to resume the
                            // cancel flow.
                            startActivityForResult(intent, 10029)
                        }
                    }

                    override fun failure(apiError: ApiError) {}
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without a data Intent does nothing, whatever its resultCode.
        if (requestCode == 10029 && data != null) {
            var status: String? = data.getStringExtra("status")
            // Only an explicit "fail" status blocks cancellation. A missing status or any other
            // value proceeds to cancel(), and resultCode is not checked.
            if (status != null && status == "fail") {
            } else {
                cancel()
            }
        }
    }



}
