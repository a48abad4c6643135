/*
 * Collects app-wide Kotlin helpers: Glide image loading, a text-width fitter, a maintenance notice
 * dialog, and the dispatch that turns a service link into a screen. The autoOfApp and onlyH5OfApp
 * overloads check an access-level string ("1" to "4") against App's login state and
 * userInfo.level. When they cannot proceed, they park a MyNewDetailsBean in App.newDetails, set
 * App.isSearch, and open NewLoginActivity, RealNameActivity or, after a reqOrder call,
 * MegLiveStartActivity. When access is granted they call autoJump, which chooses Routers,
 * openNativeApp, a system viewer or JumpUtils by the link's prefix. The "4" branches share the
 * top-level lastClickTime to drop repeated taps.
 */
@file:JvmName("ExtKt")

package com.mitemex.hangzhoubanshi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.github.mzule.activityrouter.router.RouterCallback
import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import com.mitemex.hangzhoubanshi.domain.bean.FaceReqOrderBean
import com.mitemex.hangzhoubanshi.domain.bean.MyNewDetailsBean
import com.mitemex.hangzhoubanshi.domain.bean.NewMyDeomBean
import com.mitemex.hangzhoubanshi.home.activity.MineAppointmentActivity
import com.mitemex.hangzhoubanshi.home.activity.NewAreaServiceActivity
import com.mitemex.hangzhoubanshi.home.activity.NewNoticeCenterActivity
import com.mitemex.hangzhoubanshi.home.activity.ScannerActivity
import com.mitemex.hangzhoubanshi.home.activity.TransactActivity
import com.mitemex.hangzhoubanshi.home.activity.WorkAppointmentActivity
import com.mitemex.hangzhoubanshi.home.activity.WorkGuideActivity
import com.mitemex.hangzhoubanshi.mine.activity.MineCollectActivity
import com.mitemex.hangzhoubanshi.mine.activity.MineDownloadActivity
import com.mitemex.hangzhoubanshi.mine.activity.MyEvidenceActivity
import com.mitemex.hangzhoubanshi.mine.activity.RealNameActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.DensityUtil
import com.mitemex.hangzhoubanshi.tool.utils.DialogUtils
import com.mitemex.hangzhoubanshi.tool.utils.MegLiveStartActivity
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import java.io.Serializable

/**
 * Loads a remote image into this view and shows item_background_img until the load finishes; the
 * request is tied to the view through Glide.with(this).
 */
fun ImageView.loadView(url: String) {
    Glide.with(this).load(url).placeholder(R.mipmap.item_background_img).into(this)
}

/**
 * Loads a drawable or mipmap resource by id, with no placeholder, because a local resource is
 * already available.
 */
fun ImageView.loadView(id: Int) {
    Glide.with(this).load(id).into(this)
}

/**
 * Same as the url overload but without a placeholder; the request follows the given context's
 * lifecycle instead of the view's.
 */
fun ImageView.loadView(url: String, context: Context) {
    Glide.with(context).load(url).into(this)
}

fun autoJump(context: Context, url: String, itemId: Long, appId: String, isMyFavorite: String, redirectType: String = "1") {
    if (url.isEmpty()) return
    if (url.startsWith("banshi://appTemplate")) {
        if(url.contains("applicationId")){
            val changeUrl = url.substring(0, url.indexOf("?"))
            // Clears the isSearch marker before every router jump in this function, so no value
            // left over from a login or search flow stays set.
            App.getInstance().isSearch = ""
            Routers.open(context, "$changeUrl/$appId/$isMyFavorite", object : RouterCallback {
                // Of the four callbacks, only notFound gives feedback: a toast. afterOpen and
                // error are empty, so a failure during opening passes silently.
                override fun notFound(context: Context, uri: Uri) {
                    ToastTool.showToastInfo(context, "未找到路径")
                }

                override fun afterOpen(context: Context, uri: Uri) {}

                // Returning false here lets the library go ahead with the open as usual.
                override fun beforeOpen(context: Context, uri: Uri): Boolean {
                    return false
                }

                override fun error(context: Context, uri: Uri, e: Throwable) {}
            })
        }else{
            App.getInstance().isSearch = ""
            if(appId.isEmpty() ){
                Routers.open(context, "$url//0", object : RouterCallback {
                    override fun notFound(context: Context, uri: Uri) {
                        ToastTool.showToastInfo(context, "未找到路径")
                    }

                    override fun afterOpen(context: Context, uri: Uri) {}

                    override fun beforeOpen(context: Context, uri: Uri): Boolean {
                        return false
                    }

                    override fun error(context: Context, uri: Uri, e: Throwable) {}
                })
                // Also passes the same link to the two-argument openNativeApp, which only acts on
                // links that start with "app:hzbanshi".
                context.openNativeApp(url)
            }else{
                Routers.open(context, "$url/$appId/$isMyFavorite", object : RouterCallback {
                    override fun notFound(context: Context, uri: Uri) {
                        ToastTool.showToastInfo(context, "未找到路径")
                    }

                    override fun afterOpen(context: Context, uri: Uri) {}

                    override fun beforeOpen(context: Context, uri: Uri): Boolean {
                        return false
                    }

                    override fun error(context: Context, uri: Uri, e: Throwable) {}
                })
            }
        }

    } else if (url.startsWith("banshi://appModel")) {
        // appModel links open exactly as given, with no extra segments and no callback.
        Routers.open(context, url)
    } else if (url.startsWith("app:hzbanshi")) {
        // Three string arguments pick the overload that only reacts to "appoint" and forwards
        // isMyFavorite and appId to WorkAppointmentActivity.
        context.openNativeApp(url,isMyFavorite,appId)
    } else if (url.startsWith("banshi://")) {
        App.getInstance().isSearch = ""
        if(appId != "" && isMyFavorite != ""){
            Routers.open(context, "$url/$appId/$isMyFavorite", object : RouterCallback {
                override fun notFound(context: Context, uri: Uri) {
                    ToastTool.showToastInfo(context, "未找到路径")
                }

                override fun afterOpen(context: Context, uri: Uri) {}

                override fun beforeOpen(context: Context, uri: Uri): Boolean {
                    return false
                }

                override fun error(context: Context, uri: Uri, e: Throwable) {}
            })
        }else{
            Routers.open(context, "$url//-1", object : RouterCallback {
                override fun notFound(context: Context, uri: Uri) {
                    ToastTool.showToastInfo(context, "未找到路径")
                }

                override fun afterOpen(context: Context, uri: Uri) {}

                override fun beforeOpen(context: Context, uri: Uri): Boolean {
                    return false
                }

                override fun error(context: Context, uri: Uri, e: Throwable) {}
            })
        }

    }  else if (url.endsWith("pdf", true)) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }  else {
        // Every remaining link, including plain http pages, goes to JumpUtils along with the item
        // data.
        JumpUtils.jumpToCollect(context, url, itemId, appId, isMyFavorite,redirectType)
    }
}

/**
 * 扫一扫的结果（ScannerActivity 放在 "Result" 里）：链接按应用自己的链接跳转打开，其他内容提示出来。
 */
fun Context.openScanResult(data: Intent?) {
    val code = data?.getStringExtra("Result")
    if (code.isNullOrEmpty()) return
    // Text containing "://", which includes http links, or starting with "app:hzbanshi" goes to
    // the short autoJump with no params. Any other text, such as "hello", is shown as a toast.
    if (code.contains("://") || code.startsWith("app:hzbanshi")) {
        autoJump(this, code)
    } else {
        ToastTool.showToastInfo(this, code)
    }
}

fun autoJump(context: Context, url: String,params: HashMap<String, Any>? = null) {
    if (url.isEmpty()) return
    if (url.startsWith("banshi://appTemplate")) {
        App.getInstance().isSearch = ""
        Routers.open(context, "$url//0", object : RouterCallback {
            override fun notFound(context: Context, uri: Uri) {
                ToastTool.showToastInfo(context, "未找到路径")
            }

            override fun afterOpen(context: Context, uri: Uri) {}

            override fun beforeOpen(context: Context, uri: Uri): Boolean {
                return false
            }

            override fun error(context: Context, uri: Uri, e: Throwable) {}
        })
    } else if (url.startsWith("banshi://")) {
        App.getInstance().isSearch = ""
        Routers.open(context, "$url//-1", object : RouterCallback {
            override fun notFound(context: Context, uri: Uri) {
                ToastTool.showToastInfo(context, "未找到路径")
            }

            override fun afterOpen(context: Context, uri: Uri) {}

            override fun beforeOpen(context: Context, uri: Uri): Boolean {
                return false
            }

            override fun error(context: Context, uri: Uri, e: Throwable) {}
        })
    } else if (url.startsWith("app:hzbanshi")) {
        App.getInstance().isSearch = ""
        context.openNativeApp(url)
    }else{
        if(params != null){
            val keyOfParams = params.keys.first()
            val valueOfParams = params.values.first().toString()
            JumpUtils.jumpTo(context, url,keyOfParams,valueOfParams)
        }else{
            JumpUtils.jumpTo(context,url)
        }
    }
}
/**
 * The only native target reachable from the long autoJump. Only a path containing "appoint" does
 * anything; every other path is ignored.
 */
fun Context.openNativeApp(path: String,isMyFavorite: String,appId:String){
    if (path.contains("appoint")) {
        val intent = Intent(this, WorkAppointmentActivity::class.java).apply {
            putExtra("isMyFavorite",isMyFavorite)
            putExtra("appId",appId)
        }
        startActivity(intent)
    }
}
/**
 * Maps an "app:hzbanshi" link to a native screen by substring. The first match wins, so the order
 * of checks decides the target. For example, "app:hzbanshi/myAppoint" also contains "appoint" but
 * opens MineAppointmentActivity, because myAppoint is tested first. A path without the prefix, or
 * one containing "aiService", does nothing.
 */
fun Context.openNativeApp(path: String,params: HashMap<String, Any>? = null){
    if(path.startsWith("app:hzbanshi")){
        if(path.contains("richScan")){
            val intent = Intent(this, ScannerActivity::class.java)
            // startActivityForResult exists only on Activity. With any other Context, a scan
            // request is silently dropped. Otherwise the scanner is started with request code 1.
            if (this is Activity) {
                startActivityForResult(intent, 1)
            }
        }else if(!path.contains("aiService")){
            if(path.contains("myCard")){
                startActivity(Intent(this, MyEvidenceActivity::class.java))
            } else if (path.contains("myAppoint")) {
                startActivity(Intent(this, MineAppointmentActivity::class.java))
            } else if (path.contains("myDownload")) {
                startActivity(Intent(this, MineDownloadActivity::class.java))
            } else if (path.contains("myCollection")) {
                startActivity(Intent(this, MineCollectActivity::class.java))
            } else if (path.contains("guide")) {
                startActivity(Intent(this, WorkGuideActivity::class.java))
            }  else if (path.contains("newsCenter")) {
                startActivity(Intent(this, NewNoticeCenterActivity::class.java))
            }  else if (path.contains("doCase")) {
                // doCase, pay and search all open TransactActivity. They need a params map holding
                // a String under "title": a null map skips the jump, and a missing or non-String
                // title makes the cast throw.
                params?.let {
                    val intent = Intent(this, TransactActivity::class.java)
                    intent.putExtra("title",it["title"] as String)
                    startActivity(intent)
                }
            } else if (path.contains("pay")) {
                params?.let {
                    val intent = Intent(this, TransactActivity::class.java)
                    intent.putExtra("title",it["title"] as String)
                    startActivity(intent)
                }
            } else if (path.contains("search")) {
                params?.let {
                    val intent = Intent(this, TransactActivity::class.java)
                    intent.putExtra("title",it["title"] as String)
                    startActivity(intent)
                }
            } else if (path.contains("appoint")) {
                startActivity(Intent(this, WorkAppointmentActivity::class.java))
            } else if (path.contains("areaService")) {
                val intent =  Intent(this, NewAreaServiceActivity::class.java)
                // Passes the stored user_areaId, or an empty string, as the AreaId extra.
                intent.putExtra("AreaId",if (SPUtils.getString("user_areaId") !=""){SPUtils.getString("user_areaId")} else{""})
                startActivity(intent)
            }
        }
    }
}
/**
 * Sizes the view to fit its current text on one line: the width measured with the view's own
 * paint, plus DensityUtil.dp2px(12f), truncated to Int. For example, 100.6 px of text plus 24 px
 * gives 124. The view must already have layout params, and this must be called again whenever the
 * text changes.
 */
fun TextView.setAutoText() {
    val lineWidth = paint.measureText(text.toString())
    val layoutParams = layoutParams
    layoutParams.width = (lineWidth + DensityUtil.dp2px(12f)).toInt()
    this.layoutParams = layoutParams
}

/**
 * Shows a one-button notice. A null or empty message is replaced by the default maintenance text,
 * and the confirm button does nothing beyond what DialogUtils does on click.
 */
fun Context.toastMessageOffline(msg: String?) {
    DialogUtils.showDialogWithOneButton(
        this,
        "提示",
        (if (msg.isNullOrEmpty()) "服务维护中, 敬请期待" else msg).toString(),
        "确定",
        object : DialogUtils.DialogButtonClickListener {
            override fun onButtonClick(str: String) {

            }
        }
    )
}

/**
 * Gates a link jump by access level. The request is always stored in App.newDetails first, and it
 * is cleared only where a logged-in user jumps at once. It is left in place for the login and
 * real-name paths, and any level other than "1" to "4" only stores it.
 */
fun Context.autoOfApp(autoOfApp:String,jumpUrl:String,params: HashMap<String, Any>? = null){
    // Declared before the dialog is built so that the listener, created inside the constructor
    // call, can dismiss the instance assigned afterwards.
    var customDialog: CustomDialog? = null
    val newSearchMyBean = MyNewDetailsBean().apply {
        this.autoOfApp = autoOfApp
        url = jumpUrl
        paramsUrl = params
    }
    App.getInstance().newDetails = newSearchMyBean
    when (autoOfApp) {
        "1" -> {//全部可用
            // For http links, levels "1" to "3" all jump without asking for login. A logged-out
            // user gets isSearch "1" and the stored request is left in newDetails.
            if (jumpUrl.startsWith("http")) {
                if (App.getInstance().isLogin()) {
                    App.getInstance().newDetails = null
                    autoJump(this, jumpUrl, params)
                } else {
                    App.getInstance().isSearch = "1"
                    autoJump(this, jumpUrl, params)
                }
            } else {
                autoJump(this, jumpUrl, params)
            }
        }
        "2" -> {//登录可用
            if (jumpUrl.startsWith("http")) {
                if (App.getInstance().isLogin()) {
                    App.getInstance().newDetails = null
                    autoJump(this, jumpUrl, params)
                } else {
                    App.getInstance().isSearch = "1"
                    autoJump(this, jumpUrl, params)
                }
            } else {
                // A non-http link at level "2" needs a login. Without one, isSearch becomes "2"
                // and the login screen opens, with the request kept in newDetails.
                if (App.getInstance().isLogin()) {
                    App.getInstance().newDetails = null
                    autoJump(this, jumpUrl, params)
                } else {
                    App.getInstance().isSearch = "2"
                    NewLoginActivity.showLogin(this)//native
                }
            }

        }
        "3" -> {//实名可用
            if (jumpUrl.startsWith("http")) {
                if (App.getInstance().isLogin()) {
                    App.getInstance().newDetails = null
                    autoJump(this, jumpUrl, params)
                } else {
                    App.getInstance().isSearch = "1"
                    autoJump(this, jumpUrl, params)
                }
            } else {
                // A non-http link at level "3" needs a login and a userInfo whose level is 3. Any
                // other level shows the dialog that offers RealNameActivity. A logged-in state
                // with no userInfo is treated like being logged out.
                if (App.getInstance().isLogin()) {
                    val user = App.getInstance().userInfo
                    user?.let {
                        if (it.level == 3) {
                            App.getInstance().newDetails = null
                            autoJump(this, jumpUrl, params)
                        } else {
                            val cancelText = getString(R.string.str_cancel)
                            // Confirm starts RealNameActivity with request code 0x1002, which the
                            // calling Activity receives in onActivityResult. The Context must be
                            // an Activity, or the cast throws.
                            customDialog = CustomDialog(this,
                                object : CustomDialog.OnBtnClickListener {
                                    override fun onConfirm() {
                                        val intent = Intent(this@autoOfApp, RealNameActivity::class.java)
                                        intent.putExtra("isH5ToReal", "0")
                                        (this@autoOfApp as Activity).startActivityForResult(intent, 0x1002)
                                        customDialog?.dismiss()
                                    }

                                    override fun onCancel() {
                                        customDialog?.dismiss()
                                    }
                                },
                                "该服务需要实名，请您先完成实名认证！",
                                "",
                                "认证",
                                cancelText
                            )
                            customDialog?.show()
                        }

                    } ?: run {
                        App.getInstance().isSearch = "2"
                        NewLoginActivity.showLogin(this)
                    }
                } else {
                    App.getInstance().isSearch = "2"
                    NewLoginActivity.showLogin(this)
                }
            }
        }
        "4" -> {
            // Drops a tap within 1000 ms of the last accepted level-"4" tap in any of the
            // overloads that share lastClickTime. For example, a previous tap at 10_000 makes a
            // tap at 10_800 return early, while one at 11_200 is accepted and stored. Since
            // lastClickTime starts at 0, the first tap always passes.
            val curClickTime = System.currentTimeMillis()
            if(curClickTime - lastClickTime < 1000){
                return
            }
            lastClickTime = curClickTime
            var user : CustomUser? = null
            if (App.getInstance().isLogin()) {
                user = App.getInstance().userInfo
                user?.let {
                    if (it.level == 3) {
                        // A user at level 3 gets a fresh NewMyDeomBean in App.newDemo and has the
                        // link stashed in CommonUtil.jumpUrl, then reqOrder runs. The jump itself
                        // is not made here.
                        val request = NewMyDeomBean()
                        App.getInstance().newDemo = request
                        CommonUtil.jumpUrl = jumpUrl
                        ApiTrueClient.getInstance().service.reqOrder(ApiRequest.getRequestBody(Any()))
                            .compose(NetworkScheduler.compose())
                            .subscribe(object : ApiResponse<FaceReqOrderBean>(this@autoOfApp) {
                                // A non-null response starts MegLiveStartActivity with the user's
                                // name and certificate number, the order id as businessNo, and
                                // Source "webH5", using request code 0x1001. A null response or a
                                // failure starts nothing.
                                override fun success(data: FaceReqOrderBean?) {
                                    data?.let {
                                        val intent =
                                            Intent(this@autoOfApp as Activity, MegLiveStartActivity::class.java)
                                        intent.putExtra("idName", user!!.custName)
                                        intent.putExtra(
                                            "idNumber",
                                            user!!.detailCertNo
                                        )
                                        intent.putExtra(
                                            "businessNo",
                                            data.id
                                        )
                                        intent.putExtra("Source", "webH5")
                                        (this.context as Activity).startActivityForResult(
                                            intent,
                                            0x1001
                                        )
                                    }

                                }

                                // Failures are left to whatever ApiResponse does on its own;
                                // newDetails stays set in this overload.
                                override fun failure(apiError: ApiError) {
                                }

                            })

                    } else {//如果是未实名的，进入实名页面
                        // A logged-in user below level 3 gets the same real-name dialog as at
                        // level "3", for both http and native links.
                        val cancelText = getString(R.string.str_cancel)

                        customDialog = CustomDialog(this,
                            object : CustomDialog.OnBtnClickListener {
                                override fun onConfirm() {
                                    val intent = Intent(this@autoOfApp, RealNameActivity::class.java)
                                    intent.putExtra("isH5ToReal", "0")
                                    (this@autoOfApp as Activity).startActivityForResult(intent, 0x1002)
                                    customDialog?.dismiss()
                                }

                                override fun onCancel() {
                                    customDialog?.dismiss()
                                }
                            },
                            "该服务需要实名，请您先完成实名认证！",
                            "",
                            "认证",
                            cancelText
                        )
                        customDialog?.show()
                    }
                } ?: run {
                    // Logged in but with no userInfo. For http links a fresh newDemo is set and
                    // the link opens, and the login screen is opened afterwards in every case. A
                    // non-http link only sets isSearch "2" before login.
                    if (jumpUrl.startsWith("http")) {
                        if (App.getInstance().isLogin()) {
                            val request = NewMyDeomBean()
                            App.getInstance().newDemo = request
                            autoJump(this, jumpUrl, params)
                        } else {
                            App.getInstance().isSearch = "1"
                            autoJump(this, jumpUrl, params)
                        }
                    } else {
                        App.getInstance().isSearch = "2"
                    }
                    NewLoginActivity.showLogin(this)
                }
            } else {
                // Logged out. An http link opens with isSearch "1" and then the login screen is
                // shown on top of it; a non-http link only gets isSearch "2" and the login screen.
                if (jumpUrl.startsWith("http")) {//这里需要跳登录 内容选真人还是选活体还是login
                    if (App.getInstance().isLogin()) {
                        val request = NewMyDeomBean()
                        App.getInstance().newDemo = request
                        autoJump(this, jumpUrl, params)
                    } else {
                        App.getInstance().isSearch = "1"
                        autoJump(this, jumpUrl, params)
                    }
                } else {
                    App.getInstance().isSearch = "2"
                }
                NewLoginActivity.showLogin(this)
            }

        }
    }
}
/**
 * A variant of autoOfApp with the same bean bookkeeping. Level "1" always clears newDetails and
 * jumps. Level "2" acts only on http links, so a non-http link at level "2" does nothing and
 * leaves newDetails set. There is no "4" branch.
 */
fun Context.onlyH5OfApp(autoOfApp:String,jumpUrl:String,params: HashMap<String, Any>? = null){
    val newSearchMyBean = MyNewDetailsBean().apply {
        this.autoOfApp = autoOfApp
        url = jumpUrl
        paramsUrl = params
    }
    App.getInstance().newDetails = newSearchMyBean
    when (autoOfApp) {
        "1" -> {//全部可用
            App.getInstance().newDetails = null
            autoJump(this, jumpUrl, params)
        }
        "2" -> {//登录可用
            if (jumpUrl.startsWith("http")) {
                if (App.getInstance().isLogin()) {
                    App.getInstance().newDetails = null
                    autoJump(this, jumpUrl, params)
                } else {
                    App.getInstance().isSearch = "1"
                    autoJump(this, jumpUrl, params)
                }
            }
        }
        "3" -> {//实名可用
            // Level "3" here ignores the http check. A logged-out user gets isSearch "1" before
            // login, while a logged-in user without userInfo gets "2".
            if (App.getInstance().isLogin()) {
                val user = App.getInstance().userInfo
                user?.let {
                    if (it.level == 3) {
                        App.getInstance().newDetails = null
                        autoJump(this, jumpUrl, params)
                    } else {
                        var customDialog: CustomDialog? = null
                        val cancelText = getString(R.string.str_cancel)
                        customDialog = CustomDialog(this,
                            object : CustomDialog.OnBtnClickListener {
                                override fun onConfirm() {
                                    val intent = Intent(this@onlyH5OfApp, RealNameActivity::class.java)
                                    intent.putExtra("isH5ToReal", "0")
                                    (this@onlyH5OfApp as Activity).startActivityForResult(intent, 0x1002)
                                    customDialog?.dismiss()
                                }

                                override fun onCancel() {
                                    customDialog?.dismiss()
                                }
                            },
                            "该服务需要实名，请您先完成实名认证！",
                            "",
                            "认证",
                            cancelText
                        )
                        customDialog?.show()
                    }

                } ?: run {
                    App.getInstance().isSearch = "2"
                    NewLoginActivity.showLogin(this)
                }
            } else {
                App.getInstance().isSearch = "1"
                NewLoginActivity.showLogin(this)
            }
        }
    }
}
/**
 * Timestamp in milliseconds of the last accepted level-"4" tap, shared by the three autoOfApp
 * overloads. Only their "4" branches read or write it.
 */
var lastClickTime = 0L
/**
 * Gates the launch of a given Activity class instead of a link. The Intent is built up front with
 * every Serializable entry as an extra, so the same Intent serves the direct start and the one
 * stashed for the face check. Unknown levels only store newDetails.
 */
fun Context.autoOfApp(autoOfApp:String,cls: Class<*>,params: HashMap<String, Serializable>? = null){
    val newSearchMyBean = MyNewDetailsBean().apply {
        this.autoOfApp = autoOfApp
        this.cls = cls
        paramsIntent = params
    }
    App.getInstance().newDetails = newSearchMyBean

    val intent = Intent(this,cls)
    params?.let {
        for ((key, value) in it) {
            intent.putExtra(key, value)
        }
    }
    // Unlike the link overload, levels "1" to "3" never look at a URL scheme: "2" needs a login,
    // "3" also needs userInfo.level 3, and a direct start clears newDetails first.
    when (autoOfApp) {
        "1" -> {//全部可用
            App.getInstance().newDetails = null
            startActivity(intent)
        }
        "2" -> {//登录可用
            if (App.getInstance().isLogin()) {
                App.getInstance().newDetails = null
                startActivity(intent)
            } else {
                App.getInstance().isSearch = "2"
                NewLoginActivity.showLogin(this)//native
            }
        }
        "3" -> {//实名可用
            if (App.getInstance().isLogin()) {
                val user = App.getInstance().userInfo
                user?.let {
                    if (it.level == 3) {
                        App.getInstance().newDetails = null
                        startActivity(intent)
                    } else {
                        var customDialog: CustomDialog? = null
                        val cancelText = getString(R.string.str_cancel)
                        customDialog = CustomDialog(this,
                            object : CustomDialog.OnBtnClickListener {
                                override fun onConfirm() {
                                    val intent = Intent(this@autoOfApp, RealNameActivity::class.java)
                                    intent.putExtra("isH5ToReal", "0")
                                    (this@autoOfApp as Activity).startActivityForResult(intent, 0x1002)
                                    customDialog?.dismiss()
                                }

                                // Cancelling the real-name prompt drops the stored request, so
                                // nothing is resumed later; confirming keeps it for after
                                // RealNameActivity.
                                override fun onCancel() {
                                    App.getInstance().newDetails = null
                                    customDialog?.dismiss()
                                }
                            },
                            "该服务需要实名，请您先完成实名认证！",
                            "",
                            "认证",
                            cancelText
                        )
                        customDialog?.show()
                    }

                } ?: run {
                    App.getInstance().isSearch = "2"
                    NewLoginActivity.showLogin(this)
                }
            } else {
                App.getInstance().isSearch = "2"
                NewLoginActivity.showLogin(this)
            }

        }
        "4" -> {
            val curClickTime = System.currentTimeMillis()
            if(curClickTime - lastClickTime < 1000){
                return
            }
            lastClickTime = curClickTime
            var user : CustomUser? = null
            if (App.getInstance().isLogin()) {
                user = App.getInstance().userInfo
                user?.let {
                    if (it.level == 3) {
                        // At level "4", newDetails is cleared and the target Intent is handed over
                        // through CommonUtil.jumpIntent before reqOrder is sent.
                        App.getInstance().newDetails = null
                        CommonUtil.jumpIntent = intent
                        ApiTrueClient.getInstance().service.reqOrder(ApiRequest.getRequestBody(Any()))
                            .compose(NetworkScheduler.compose())
                            .subscribe(object : ApiResponse<FaceReqOrderBean>(this@autoOfApp) {
                                override fun success(data: FaceReqOrderBean?) {
                                    data?.let {
                                        val intent =
                                            Intent(this@autoOfApp as Activity, MegLiveStartActivity::class.java)
                                        intent.putExtra("idName", user!!.custName)
                                        intent.putExtra(
                                            "idNumber",
                                            user!!.detailCertNo
                                        )
                                        intent.putExtra(
                                            "businessNo",
                                            data.id
                                        )
                                        intent.putExtra("Source", "webH5")
                                        this@autoOfApp.startActivityForResult(
                                            intent,
                                            0x1001
                                        )
                                    }

                                }

                                // A failed order request gives no extra feedback here, and the
                                // stored Intent stays in CommonUtil.jumpIntent.
                                override fun failure(apiError: ApiError) {
                                }

                            })

                    } else {//如果是未实名的，进入实名页面
                        var customDialog: CustomDialog? = null
                        val cancelText = getString(R.string.str_cancel)
                        customDialog = CustomDialog(this,
                            object : CustomDialog.OnBtnClickListener {
                                override fun onConfirm() {
                                    val intent = Intent(this@autoOfApp, RealNameActivity::class.java)
                                    intent.putExtra("isH5ToReal", "0")
                                    (this@autoOfApp as Activity).startActivityForResult(intent, 0x1002)
                                    customDialog?.dismiss()
                                }

                                override fun onCancel() {
                                    App.getInstance().newDetails = null
                                    customDialog?.dismiss()
                                }
                            },
                            "该服务需要实名，请您先完成实名认证！",
                            "",
                            "认证",
                            cancelText
                        )
                        customDialog?.show()
                    }
                } ?: run {
                    App.getInstance().isSearch = "2"
                    NewLoginActivity.showLogin(this)
                }
            } else {
                App.getInstance().isSearch = "2"
                NewLoginActivity.showLogin(this)
            }

        }
    }
}


/**
 * Shows the real-name prompt on its own, with a literal cancel label. Confirm starts
 * RealNameActivity with request code 0x1002, so the context must be an Activity. Cancel clears
 * App.newDetails.
 */
fun showRealNameDialog(context: Context){
    var customDialog: CustomDialog? = null
    customDialog = CustomDialog(
        context,
        object : CustomDialog.OnBtnClickListener {
            override fun onConfirm() {
                val intent = Intent(context, RealNameActivity::class.java)
                intent.putExtra("isH5ToReal", "0")
                (context as Activity).startActivityForResult(intent, 0x1002)
                customDialog?.dismiss()
            }

            override fun onCancel() {
                App.getInstance().newDetails = null
                customDialog?.dismiss()
            }
        },
        "该服务需要实名，请您先完成实名认证！",
        "",
        "认证",
        "取消"
    )
    // customDialog was assigned on the line above, so the non-null assertion cannot fail here.
    customDialog!!.show()
}



/**
 * The overload for service items. It builds a MyNewDetailsBean with authOfApp, jumpUrl, itemId, id
 * and the favourite and redirect values, but stores it in App.newDetails only when the jump is
 * deferred to login, real-name or the face check. It routes through the long autoJump with itemId
 * widened to Long.
 */
fun Context.autoOfApp(autoOfApp:String,jumpUrl:String,itemId:Int,appId:String,isMyFavorite:String = "0",redirectType:String = "1"){

    val newSearchMyBean = MyNewDetailsBean().apply {
        authOfApp = autoOfApp
        this.jumpUrl = jumpUrl
        this.itemId = itemId
        id = appId
        this.isMyFavorite = isMyFavorite
        this.redirectType = redirectType
    }
    // Logs every call's jumpUrl at error level.
    Log.e("错误地点：","没毛病---$jumpUrl")
    when (autoOfApp) {
        "1" -> {//全部可用
            autoJump(this, jumpUrl,itemId.toLong(),appId,isMyFavorite,redirectType)
        }
        "2" -> {//登录可用
            // http links at level "2" always jump. Being logged in only decides whether newDetails
            // is cleared first.
            if (jumpUrl.startsWith("http")) {
                if (App.getInstance().isLogin()) {
                    App.getInstance().newDetails = null
                    autoJump(this, jumpUrl,itemId.toLong(),appId,isMyFavorite,redirectType)
                } else {
                    autoJump(this, jumpUrl,itemId.toLong(),appId,isMyFavorite,redirectType)
                }
            } else {
                if (App.getInstance().isLogin()) {
                    App.getInstance().newDetails = null
                    autoJump(this, jumpUrl,itemId.toLong(),appId,isMyFavorite,redirectType)
                } else {
                    // The bean is stored only now, so after a successful login the deferred jump
                    // can be picked up from App.newDetails.
                    App.getInstance().newDetails = newSearchMyBean
                    NewLoginActivity.showLogin(this)//native
                }
            }

        }
        "3" -> {//实名可用
            // http links at level "3" jump whether or not the user is logged in, without any level
            // check and without setting isSearch.
            if (jumpUrl.startsWith("http")) {
                if (App.getInstance().isLogin()) {
                    autoJump(this, jumpUrl,itemId.toLong(),appId,isMyFavorite,redirectType)
                } else {
                    autoJump(this, jumpUrl,itemId.toLong(),appId,isMyFavorite,redirectType)
                }
            } else {
                if (App.getInstance().isLogin()) {
                    val user = App.getInstance().userInfo
                    user?.let {
                        if (it.level == 3) {
                            App.getInstance().newDetails = null
                            autoJump(this, jumpUrl,itemId.toLong(),appId,isMyFavorite,redirectType)
                        } else {
                            var customDialog: CustomDialog? = null
                            val cancelText = getString(R.string.str_cancel)
                            customDialog = CustomDialog(this,
                                object : CustomDialog.OnBtnClickListener {
                                    override fun onConfirm() {
                                        // Stores the bean only when the user agrees to verify, so
                                        // declining (onCancel) leaves nothing pending.
                                        App.getInstance().newDetails = newSearchMyBean
                                        val intent = Intent(this@autoOfApp, RealNameActivity::class.java)
                                        intent.putExtra("isH5ToReal", "0")
                                        (this@autoOfApp as Activity).startActivityForResult(intent, 0x1002)
                                        customDialog?.dismiss()
                                    }

                                    override fun onCancel() {
                                        App.getInstance().newDetails = null
                                        customDialog?.dismiss()
                                    }
                                },
                                "该服务需要实名，请您先完成实名认证！",
                                "",
                                "认证",
                                cancelText
                            )
                            customDialog?.show()
                        }

                    } ?: run {
                        App.getInstance().isSearch = "2"
                        App.getInstance().newDetails = newSearchMyBean
                        NewLoginActivity.showLogin(this)
                    }
                } else {
                    App.getInstance().isSearch = "2"
                    App.getInstance().newDetails = newSearchMyBean
                    NewLoginActivity.showLogin(this)
                }
            }
        }
        "4" -> {
            val curClickTime = System.currentTimeMillis()
            if(curClickTime - lastClickTime < 1000){
                return
            }
            lastClickTime = curClickTime
            var user : CustomUser? = null
            if (App.getInstance().isLogin()) {
                user = App.getInstance().userInfo
                user?.let {
                    if (it.level == 3) {
                        // Only the link is stashed before reqOrder. The bean is stored once a
                        // non-null order arrives, and cleared again if the request fails.
                        CommonUtil.jumpUrl = jumpUrl
                        ApiTrueClient.getInstance().service.reqOrder(ApiRequest.getRequestBody(Any()))
                            .compose(NetworkScheduler.compose())
                            .subscribe(object : ApiResponse<FaceReqOrderBean>(this@autoOfApp) {
                                override fun success(data: FaceReqOrderBean?) {
                                    if (data != null) {
                                        App.getInstance().newDetails = newSearchMyBean
                                        val intent =
                                            Intent(this@autoOfApp as Activity, MegLiveStartActivity::class.java)
                                        intent.putExtra("idName", user!!.custName)
                                        intent.putExtra(
                                            "idNumber",
                                            user!!.detailCertNo
                                        )
                                        intent.putExtra(
                                            "businessNo",
                                            data.id
                                        )
                                        intent.putExtra("Source", "webH5")
                                        (context as Activity).startActivityForResult(
                                            intent,
                                            0x1001
                                        )
                                    }
                                }

                                override fun failure(apiError: ApiError) {
                                    App.getInstance().newDetails = null
                                }

                            })

                    } else {//如果是未实名的，进入实名页面
                        var customDialog: CustomDialog? = null
                        val cancelText = getString(R.string.str_cancel)
                        customDialog = CustomDialog(this,
                            object : CustomDialog.OnBtnClickListener {
                                override fun onConfirm() {
                                    App.getInstance().newDetails = newSearchMyBean
                                    val intent = Intent(this@autoOfApp, RealNameActivity::class.java)
                                    intent.putExtra("isH5ToReal", "0")
                                    (this@autoOfApp as Activity).startActivityForResult(intent, 0x1002)
                                    customDialog?.dismiss()
                                }

                                override fun onCancel() {
                                    App.getInstance().newDetails = null
                                    customDialog?.dismiss()
                                }
                            },
                            "该服务需要实名，请您先完成实名认证！",
                            "",
                            "认证",
                            cancelText
                        )
                        customDialog?.show()
                    }
                } ?: run {
                    // Logged in but with no userInfo: isSearch is set by scheme and only the login
                    // screen opens; the link is not jumped to here.
                    if (jumpUrl.startsWith("http")) {
                        App.getInstance().isSearch = "1"
                    } else {
                        App.getInstance().isSearch = "2"
                    }

                    NewLoginActivity.showLogin(this)
                }
            } else {
                // Logged out. An http link at level "4" jumps straight away with isSearch "1" and
                // no login screen. A non-http link stores the bean and opens the login screen.
                if (jumpUrl.startsWith("http")) {//这里需要跳登录 内容选真人还是选活体还是login
                    App.getInstance().isSearch = "1"
                    autoJump(this, jumpUrl,itemId.toLong(),appId,isMyFavorite,redirectType)
                } else {
                    App.getInstance().isSearch = "2"
                    App.getInstance().newDetails = newSearchMyBean
                    NewLoginActivity.showLogin(this)
                }
            }

        }
    }
}

/**
 * Only registers the given DoubleClick as the view's click listener, so any tap-timing behaviour
 * comes from DoubleClick itself.
 */
fun View.onDoubleClick(listener: DoubleClick) {
    setOnClickListener(listener)
}
