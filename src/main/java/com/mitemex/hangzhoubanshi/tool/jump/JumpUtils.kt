/*
 * Turns a link or a set of ids into navigation, mostly by starting WebViewActivity with extras
 * such as "extra_h5_url", "shareType", "shareId", "applicationId" and "redirectType". toPage is
 * the main entry: it lets LinkUtils.urlToJumpType classify the URL and then branches on the
 * returned label to a router call, an ACTION_VIEW intent, a native screen, an event post or a
 * WebView. Two paths first make a network call and navigate only in the callback: handleOtherLink
 * fetches the URL to open, and the systemId form of jumpTo fetches an auth code through
 * getAuthCode when a placeholder remains. The regex fields are shared by regexData and
 * regexAuthCode, and many branches cast the context to Activity for pageStartAnim, so those
 * callers need an Activity context.
 */
package com.mitemex.hangzhoubanshi.tool.jump

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.MineItemBean
import com.mitemex.hangzhoubanshi.domain.bean.NoticeBean
import com.mitemex.hangzhoubanshi.home.activity.NewEditApplicationActivity
import com.mitemex.hangzhoubanshi.home.activity.ScannerActivity
import com.mitemex.hangzhoubanshi.home.activity.TransactActivity
import com.mitemex.hangzhoubanshi.home.activity.WorkAppointmentActivity
import com.mitemex.hangzhoubanshi.home.activity.WorkGuideActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.appoint.ActivateAppointmentActivity
import com.mitemex.hangzhoubanshi.pages.cityservice.AreaServiceMapActivity
import com.mitemex.hangzhoubanshi.pages.h5.WebViewActivity
import com.mitemex.hangzhoubanshi.pages.home.bean.NewTokenRequest
import com.mitemex.hangzhoubanshi.pages.home.bean.Params
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.tool.jupiter.JupiterUtil
import com.mitemex.hangzhoubanshi.tool.location.LocationAPI
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.DeviceUtils
import com.mitemex.hangzhoubanshi.tool.utils.PermissionsChecker
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.ui.activities.PermissionsActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.Serializable
import kotlin.text.Regex

object JumpUtils {
    /**
     * Each pattern matches a literal placeholder and replaces every occurrence of it. These are
     * vars, so reassigning one changes substitution for every later caller of the object.
     */
    var regex = Regex("%authCode%")
    var regexSysId = Regex("%systemId%")
    var regexItemId = Regex("%itemId%")
    var regexAll = Regex(".*%.+%.*")

    // 根据链接类型跳转到对应页面
    fun toPage(context: Context, jumpParam: JumpParam) {
        // Held in a local var because stripping the BOM below reassigns it, and every later branch
        // must see the stripped value.
        var jumpUrl = jumpParam.jumpUrl

        Log.i("1655", "4")
        // An empty URL returns before classification, so nothing is opened and no branch runs.
        if (jumpUrl.isEmpty()) {
            return
        }
        // 去掉开头的BOM字符
        if (jumpUrl.startsWith("\uFEFF")) {
            jumpUrl = jumpUrl.substring(1, jumpUrl.length)
        }
        // urlToJumpType is called twice, once here for the log and once for the when, and both
        // calls see the stripped URL.
        Log.d("1917", LinkUtils.urlToJumpType(jumpUrl))

        // The label picks the branch; a label not listed falls into else and nothing happens.
        when (LinkUtils.urlToJumpType(jumpUrl)) {
            "老应用模板" -> {
                // The URL goes to the router unchanged, and no page animation follows.
                Routers.open(context, jumpUrl)
            }
            "PDF下载" -> {
                // No target class is set, so the system picks a handler for the URI; startActivity
                // throws ActivityNotFoundException when no app can handle it.
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(jumpUrl)
                context.startActivity(intent)

            }
            "H5组合服务" ->{
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("extra_h5_url", jumpUrl)
                intent.putExtra("shareType", "服务")
                intent.putExtra("shareId", jumpParam.appId)
                intent.putExtra("applicationId", jumpParam.appId)
                intent.putExtra("redirectType", jumpParam.redirectType)
                context.startActivity(intent)
                // The cast throws ClassCastException when the context is not an Activity, and it
                // runs only after startActivity has been called.
                BaseActivity.pageStartAnim(context as Activity)
            }
            "H5新应用模板" ->{
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("extra_h5_url", jumpUrl)
                intent.putExtra("shareType", "服务")
                intent.putExtra("shareId", jumpParam.appId)
                intent.putExtra("applicationId", jumpParam.appId)
                intent.putExtra("redirectType", jumpParam.redirectType)
                // The same extras as the branch above, but with no pageStartAnim, so this branch
                // does not need an Activity context.
                context.startActivity(intent)

            }
            "新应用模板" -> {
                Routers.open(context, "$jumpUrl/${jumpParam.appId}")
            }
            "扫码乘车" -> {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("extra_h5_url", jumpUrl)
                intent.putExtra("shareType", "服务")
                intent.putExtra("shareId", jumpParam.appId)
                intent.putExtra("applicationId", jumpParam.appId)
                // Unlike the other WebView branches, no "redirectType" extra is passed here.
                context.startActivity(intent)
                BaseActivity.pageStartAnim(context as Activity)
            }
            "浙里办事项" -> {
                // The login state comes from the App singleton; without a login the user only sees
                // a toast and nothing is opened.
                if (App.getInstance().isLogin) {
                    JupiterUtil.open(context, jumpUrl, jumpParam.userType)
                } else {
                    Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show()
                }
            }
            "事项服务" -> {
                // The token path is taken only when both tests hold: isCityBrain 1 with autoOfApp
                // "0" goes to handleOtherLink, while autoOfApp "1" or isCityBrain 0 opens the page
                // directly.
                if (jumpParam.isCityBrain != 0 && jumpParam.autoOfApp != "1") {
                    handleOtherLink(context, jumpParam, jumpUrl)
                } else {
                    // jumpToCollect also sets App.isAdvertTo to "1", so this path marks the advert
                    // jump as handled.
                    jumpToCollect(context, jumpUrl, jumpParam.itemId.toLong(), jumpParam.appId, jumpParam.isMyFavorite, jumpParam.redirectType)
                }
            }
            "区县服务" -> {
                AreaServiceMapActivity.show(context, CommonUtil.getAreaName())
                BaseActivity.pageStartAnim(context as Activity)
            }
            "跳转办事页" -> {
                // No screen is started and the context is unused here; the effect depends on
                // observers of the "click_work" event.
                LiveEventBus.get<Any>("click_work").post(Any())
            }
            "全部服务" -> {
                val intent = Intent(context, NewEditApplicationActivity::class.java)
                // The checks run in order and the first match wins, so a URL containing
                // "classify_10" gets code 1. When none matches, no "code" extra is put.
                if (jumpUrl.contains("classify_0")) {
                    intent.putExtra("code", 0)
                } else if (jumpUrl.contains("classify_1")) {
                    intent.putExtra("code", 1)
                } else if (jumpUrl.contains("classify_2")) {
                    intent.putExtra("code", 2)
                }
                context.startActivity(intent)
                BaseActivity.pageStartAnim(context as Activity)
            }
            "智能客服" -> {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("extra_h5_url", jumpUrl)
                intent.putExtra("shareType", "服务")
                intent.putExtra("shareId", jumpParam.appId)
                intent.putExtra("applicationId", jumpParam.appId)
                context.startActivity(intent)
                BaseActivity.pageStartAnim(context as Activity)
            }
            "外链" -> {
                if (jumpParam.isCityBrain != 0 && jumpParam.autoOfApp != "1") {
                    handleOtherLink(context, jumpParam, jumpUrl)
                } else {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("extra_h5_url", jumpUrl)
                    intent.putExtra("shareType", "服务")
                    intent.putExtra("shareId", jumpParam.appId)
                    intent.putExtra("applicationId", jumpParam.appId)
                    intent.putExtra("redirectType", jumpParam.redirectType)
                    context.startActivity(intent)
                    BaseActivity.pageStartAnim(context as Activity)
                }
            }
            "办事指南" -> {
                // The URL is ignored here, and a non-Activity context opens nothing.
                if (context is Activity) {
                    val intent = Intent(context, WorkGuideActivity::class.java)
                    context.startActivity(intent)
                    BaseActivity.pageStartAnim(context)
                }
            }
            "扫一扫" -> { //二维码扫描
                if (context is Activity) {
                    // When CAMERA is missing only the permission screen starts, with request code
                    // 1, and the scanner is not opened in this call. The scanner also uses code 1,
                    // so both results reach the caller's onActivityResult under the same code.
                    if (PermissionsChecker(context).lacksPermissions(Manifest.permission.CAMERA)) {//没权限，后面是具体权限名字
                        PermissionsActivity.startActivityForResult(context, 1, Manifest.permission.CAMERA)//参数1是跳转页面的request，后面是具体权限名字
                    } else {
                        val intent = Intent(context, ScannerActivity::class.java)
                        context.startActivityForResult(intent, 1)
                        BaseActivity.pageStartAnim(context)
                    }
                }
            }
            "预约详情" -> {
                // The appointment screen gets the URL only through the bean's httpUrl.
                val bean = NoticeBean()
                bean.httpUrl = jumpUrl
                ActivateAppointmentActivity.goAppointment(context, bean)
                BaseActivity.pageStartAnim(context as Activity)
            }

            "我要办理" -> {
                // Three branches share TransactActivity and differ only in the "title" extra.
                val intent = Intent(context, TransactActivity::class.java)
                intent.putExtra("title", "我要办理")
                context.startActivity(intent)
                BaseActivity.pageStartAnim(context as Activity)
            }
            "我要预约" -> {
                context.startActivity(Intent(context, WorkAppointmentActivity::class.java))
                BaseActivity.pageStartAnim(context as Activity)
            }
            "我要缴费" -> {
                val intent = Intent(context, TransactActivity::class.java)
                intent.putExtra("title", "我要缴费")
                context.startActivity(intent)
                BaseActivity.pageStartAnim(context as Activity)
            }
            "我要查询" -> {
                val intent = Intent(context, TransactActivity::class.java)
                intent.putExtra("title", "我要查询")
                context.startActivity(intent)
                BaseActivity.pageStartAnim(context as Activity)
            }
            "组合服务" -> {
                // Same path building as the 新应用模板 branch, but this one plays the page animation
                // and so needs an Activity context.
                Routers.open(context, "$jumpUrl/${jumpParam.appId}")
                BaseActivity.pageStartAnim(context as Activity)
            }
            else -> {
                //其他

            }
        }
    }

    /**
     * 跳页，用于参数全的情况
     *
     * @param context
     * @param urls     跳转链接
     * @param systemId 系统ID
     * @param itemId   办事项id
     */
    fun jumpTo(context: Context, urls: String, systemId: String, itemId: String) {
        // systemId and itemId are substituted before the auth-code test, so only %authCode% can
        // still send the call to the network.
        val data = regexData(urls, systemId, itemId)
        // systemId and itemId have already been substituted, so a remaining %authCode%
        // placeholder means an auth code must be fetched first. Example:
        // "a?s=%systemId%&c=%authCode%" with systemId "7" becomes "a?s=7&c=%authCode%". That still
        // matches, so it goes to getAuthCode.
        if (regex.containsMatchIn(data)) {
            getAuthCode(context, data)
        } else {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("extra_h5_url", data)
            context.startActivity(intent)
        }
    }

    /**
     * A null URL is logged and ignored, so callers may pass an unchecked value.
     */
    fun jumpTo(context: Context, url: String?) {
        if (url == null) {
            Log.w("JumpUtils", "打开WebView时，跳转地址为空")
            return
        }
        // The suffix test ignores case, so "a/report.PDF" goes to an external viewer, but
        // "a.pdf?x=1" does not end with "pdf" and opens in the WebView.
        if (url.endsWith("pdf", true)) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            context.startActivity(intent)

        } else {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("extra_h5_url", url)
            context.startActivity(intent)
        }
    }

    /**
     * 跳转到资讯详情
     *
     * @param context
     * @param url
     * @param newsID
     */
    fun jumpTo(context: Context, url: String?, newsID: String) {
        // Same null guard as the overload above; the page is then tagged with the news share type
        // and ID.
        if (url == null) {
            Log.w("JumpUtils", "打开WebView时，跳转地址为空")
            return
        }
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("extra_h5_url", url)
        intent.putExtra("shareType", "资讯")
        intent.putExtra("shareId", newsID)
        context.startActivity(intent)
        BaseActivity.pageStartAnim(context as Activity)

    }

    /**
     * None of the parameters is checked for null, and each one is put as a nullable String extra.
     */
    fun mineJumpTo(context: Context, url: String?, id: String?,itemId: String?,isMyFavorite: String?,applicationId: String?) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("extra_h5_url", url)
        intent.putExtra("itemId", itemId)
        intent.putExtra("isMyFavorite", isMyFavorite)
        intent.putExtra("applicationId", applicationId)

        // When logged in, App keeps an empty MineItemBean. When logged out, it keeps one filled
        // with the URL and ids. In both cases the bean is stored before the activity starts, and
        // id reaches only the logged-out bean.
        if (App.getInstance().isLogin) {
            val mineItemBean = MineItemBean()
            App.getInstance().mineItemBean = mineItemBean
        } else {
            val mineItemBean = MineItemBean()
            mineItemBean.application = applicationId
            mineItemBean.jumpUrl = url
            mineItemBean.isMyFavorite = isMyFavorite
            mineItemBean.itemId = itemId
            mineItemBean.id = id

            App.getInstance().mineItemBean = mineItemBean

        }

        context.startActivity(intent)
    }

    /**
     * (跳转到办事指南)
     *
     * @param context
     * @param url     跳转地址
     * @param itemId  办事项id
     */
    fun jumpToMatter(context: Context, url: String?, itemId: Long?, applicationId: String?) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("extra_h5_url", url)
        // The cast picks the Serializable overload of putExtra for the nullable Long; a null
        // itemId is put as a null extra.
        intent.putExtra("itemId", itemId as Serializable?)
        intent.putExtra("applicationId", applicationId)
        context.startActivity(intent)
    }

    /**
     * (跳转到办事指南)
     *
     * @param context
     * @param url     跳转地址
     * @param itemId  办事项id
     */
    fun jumpToCollect(context: Context, url: String?, itemId: Long?, applicationId: String?, isMyFavorite: String, redirectType: String = "1") {
        // redirectType defaults to "1" when a caller omits it, and the Activity cast below runs
        // after startActivity.
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("extra_h5_url", url)
        intent.putExtra("itemId", itemId as Serializable?)
        intent.putExtra("applicationId", applicationId)
        intent.putExtra("shareType", "服务")
        intent.putExtra("shareId", applicationId)
        intent.putExtra("isMyFavorite", isMyFavorite)
        intent.putExtra("redirectType", redirectType)
        context.startActivity(intent)
        BaseActivity.pageStartAnim(context as Activity)
        // 已处理了广告跳转
        App.getInstance().isAdvertTo = "1"
    }

    /**
     * 跳转webView并获取result值
     *
     * @param context
     * @param url           跳转地址
     * @param requestCode   返回值标记
     */
    fun jumpToForResult(context: Activity, url: String?, requestCode: Int) {
        // The parameter is already an Activity, so no cast is needed, and requestCode comes back
        // to that activity's onActivityResult.
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("extra_h5_url", url)
        context.startActivityForResult(intent, requestCode)
        BaseActivity.pageStartAnim(context)
    }

    /**
     * url认证码替换
     */
    internal fun regexAuthCode(url: String, authCode: String): String {
        // Every %authCode% occurrence gets the same code; a URL without the placeholder comes back
        // unchanged.
        return regex.replace(url, authCode)
    }

    /**
     * url数据进行替换
     */
    private fun regexData(url: String, systemId: String, itemId: String): String {
        // The order matters: systemId is put in first, so a systemId value that itself contains
        // "%itemId%" is then replaced by itemId as well.
        var url = url
        url = regexSysId.replace(url, systemId)
        url = regexItemId.replace(url, itemId)
        return url
    }

    private fun getAuthCode(context: Context, url: String) {
        // The request body is built from an empty Any(), and navigation happens only in the
        // callbacks below.
        ApiTrueClient.getInstance().service
                .reqauthcode(ApiRequest.getRequestBody(Any()))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<String>(context) {
                    override fun success(authcode: String?) {
                        // A null auth code opens nothing.
                        if (null != authcode) {
                            // The URL passed in has already had systemId and itemId substituted by
                            // jumpTo, so only the auth code is put in here.
                            val data = regexAuthCode(url, authcode)
                            val intent = Intent(context, WebViewActivity::class.java)
                            intent.putExtra("extra_h5_url", data)
                            context.startActivity(intent)
                        }
                    }

                    // A failure only runs the base handling, and no page is opened.
                    override fun failure(error: ApiError) {
                        super.failure(error)
                    }
                })
    }

    private fun handleOtherLink(context: Context, jumpParam: JumpParam, url: String) {
        // The link goes as the third Params argument, together with the app version name and the
        // stored "token", which defaults to "" when none is saved.
        ApiTrueClient.getInstance().service
                .getCityBrainToken(NewTokenRequest(client = "android", clientVersion = DeviceUtils.getAppVersionName(),
                        params = Params("1", "1", url), token = SPUtils.getString("token", "")))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<String>(context) {
                    // The response string itself is the URL loaded in the WebView, and the share
                    // and redirect extras come from jumpParam as in the direct branch.
                    override fun success(data: String?) {
                        val intent = Intent(context, WebViewActivity::class.java)
                        // A null response still opens the WebView, with an empty URL.
                        intent.putExtra("extra_h5_url", data ?: "")
                        intent.putExtra("shareType", "服务")
                        intent.putExtra("shareId", jumpParam.appId)
                        intent.putExtra("applicationId", jumpParam.appId)
                        intent.putExtra("redirectType", jumpParam.redirectType)
                        context.startActivity(intent)
                        // This cast runs inside the callback, so a non-Activity context fails only
                        // after the request has succeeded.
                        BaseActivity.pageStartAnim(context as Activity)
                    }

                    override fun failure(error: ApiError) {
                        super.failure(error)
                        // Only codes that isTokenError accepts open the login screen; all other
                        // errors end after the base handling.
                        if (isTokenError(error.errCode)) {
                            NewLoginActivity.showLogin(context)
                        }
                    }
                })
    }
}
