package com.mitemex.hangzhoubanshi.pages.h5

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.internal.LinkedTreeMap
import com.mitemex.h5container.bean.*
import com.mitemex.h5container.interfances.RegisteredHandlersCallback
import com.mitemex.h5container.interfances.WebPageLoadingListener
import com.mitemex.h5container.jsbridge.InitPageCallBack
import com.mitemex.h5container.jsbridge.JsBridgeCallBack
import com.mitemex.h5container.view.H5Container
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.HtmlAutoData
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.tool.share.ShareAPI
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.user.UserUtil
import com.mitemex.hangzhoubanshi.tool.utils.JavascriptUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import com.tencent.smtt.sdk.WebView
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.alert
import java.util.HashMap

/**
 * H5容器页：X5 WebView 加载参数 EXTRA_H5_URL，标题栏有返回、关闭、标题、收藏、分享。
 * 参数由 WebViewActivity 放入 arguments：EXTRA_H5_URL、applicationId、isCollected、shareType、shareId。
 * 页面经 js 桥（window.jsbridge → window.coreyl.pushFun）按 funName 调用本页的 RegisteredHandlersCallback 方法。
 */
class WebViewFragment : Fragment(), WebPageLoadingListener, RegisteredHandlersCallback, InitPageCallBack {

    /** 登录页的请求码：结果经 WebViewActivity.onActivityResult 转回本页 */
    val REQUEST_LOGIN_CODE = 0x3001

    /** 实名认证页的请求码 */
    val REQUEST_REAL_NAME = 0x3002

    /** 等待原生结果的 js 回调（JsBridgeCallBack），键为 js 方法名（login、getAuthcode） */
    val mcallback: MutableMap<String, Any?> = HashMap()

    /** "1" 已收藏，"0" 未收藏 */
    var isMyFavorite: String = "0"

    lateinit var ivCollect: ImageView

    /** 实名认证提示框 */
    var customDialog: CustomDialog? = null

    /** 服务端保存的表单数据，键为表单元素类型 */
    var htmlData: Map<String, HtmlAutoData>? = null

    /** 页面上可自动填写的表单元素 */
    var sElementsList: List<HtmlElement>? = null

    /** 用户填写、待保存到服务端的表单数据，保存成功后清空 */
    var mapToService: MutableMap<String, String>? = null

    /** 页面表单元素：按 id（id 为空时按 name）填写；type 对应 htmlData 的键 */
    class HtmlElement(val id: String?, val name: String?, val type: String)

    private lateinit var webView: H5Container
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var ivClose: ImageView
    private lateinit var ivShare: ImageView
    private lateinit var progressBar: ProgressBar

    private var url: String = ""
    private var applicationId: String? = null
    private var startTime = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_web_view, container, false)
        webView = view.findViewById(R.id.web_view)
        tvTitle = view.findViewById(R.id.tv_title)
        ivBack = view.findViewById(R.id.iv_title_back)
        ivClose = view.findViewById(R.id.iv_title_close)
        ivCollect = view.findViewById(R.id.iv_title_collect)
        ivShare = view.findViewById(R.id.iv_title_share)
        progressBar = view.findViewById(R.id.progress_bar)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        url = args.getString(H5Constants.EXTRA_H5_URL) ?: ""

        ivBack.setOnClickListener { goBackOrFinish() }
        ivClose.setOnClickListener { finishPage() }
        ivCollect.setOnClickListener { onCollectClick() }

        // 服务页（有应用 id）显示收藏状态
        applicationId = args.getString("applicationId")
        if (!TextUtils.isEmpty(applicationId)) {
            isMyFavorite = if (args.getBoolean("isCollected")) "1" else "0"
            ivCollect.visibility = View.VISIBLE
            ivCollect.setImageDrawable(
                resources.getDrawable(if (isMyFavorite == "1") R.mipmap.collecting else R.mipmap.my_service_collection)
            )
            if (App.instance.isLogin) askCollected()
        }

        // 可分享的渠道：分享配置取到后显示分享按钮
        val shareId = args.getString("shareId")
        if (!TextUtils.isEmpty(shareId)) {
            when (args.getString("shareType")) {
                "服务" -> ShareAPI.getShareConfigFromServer(shareId!!, "1", ivShare, requireContext())
                "资讯" -> ShareAPI.getShareConfigFromCityEye(shareId!!, "3", ivShare, requireContext())
            }
        }
        ivShare.setOnClickListener { ShareAPI.showShareDialog(context) }

        webView.setWebPageLoadingListener(this)
        webView.registerHandlers(this, this)
        startTime = System.currentTimeMillis()
        webView.loadUrl(url)
    }

    override fun onDestroyView() {
        // H5 页面停留时长（秒）
        StatisticAPI.trackH5(url, ((System.currentTimeMillis() - startTime) / 1000).toInt(), tvTitle.text.toString())
        customDialog?.dismiss()
        webView.destroy()
        super.onDestroyView()
    }

    /**
     * WebViewActivity 把返回键交给这里：网页能后退就后退，否则关闭页面。返回 true 表示已处理。
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish()
            return true
        }
        return false
    }

    private fun goBackOrFinish() {
        // 视图还没建好（页面刚打开）时直接关闭
        if (view != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            finishPage()
        }
    }

    private fun finishPage() {
        activity?.finish()
        BaseActivity.pageFinishAnim(activity)
    }

    /**
     * 取到认证码后刷新本地用户信息。
     */
    fun reInitUserInfo(authCode: String) {
        if (authCode.isNotEmpty()) {
            UserUtil.updateUserInfoFormNetwork()
        }
    }

    /**
     * 用新保存的 token 向服务端取用户信息（法人登录后）：成功后登录并关闭本页。
     */
    fun updateUserInfo() {
        ApiTrueClient.getInstance().service.getuserByToken(ApiRequest.getRequestBody(Any()))
            .compose(NetworkScheduler.compose())
            .subscribe(UpdateUserInfoCallback(this, requireActivity()))
    }

    /** 向服务端问本应用是否已收藏（各入口未必传 isMyFavorite） */
    private fun askCollected() {
        val map = HashMap<String, Any>()
        map["applicationId"] = applicationId ?: ""
        ApiTrueClient.getInstance().service.isMyFavoriteApp(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : com.mitemex.hangzhoubanshi.network.ApiResponse<Int>(requireActivity()) {
                override fun success(data: Int?) {
                    if (view == null) return
                    isMyFavorite = if (data == 1) "1" else "0"
                    ivCollect.setImageDrawable(
                        resources.getDrawable(if (isMyFavorite == "1") R.mipmap.collecting else R.mipmap.my_service_collection)
                    )
                }

                override fun failure(apiError: com.mitemex.hangzhoubanshi.network.ApiError) {
                }
            })
    }

    /** 收藏按钮：未收藏则收藏，已收藏则取消；未登录先登录 */
    private fun onCollectClick() {
        if (!App.instance.isLogin) {
            NewLoginActivity.showLoginForResult(requireActivity())
            return
        }
        val map = HashMap<String, Any>()
        map["applicationId"] = applicationId ?: ""
        val service = ApiTrueClient.getInstance().service
        if (isMyFavorite == "1") {
            service.deleteCollect(ApiRequest.getRequestBody(map)).compose(NetworkScheduler.compose())
                .subscribe(DeleteCollectCallback(this, requireActivity()))
        } else {
            service.addCollect(ApiRequest.getRequestBody(map)).compose(NetworkScheduler.compose())
                .subscribe(AddCollectCallback(this, requireActivity()))
        }
    }

    /** 向服务端取本应用的认证码 */
    private fun requestAuthCode(callback: com.mitemex.hangzhoubanshi.network.ApiResponse<String>) {
        ApiTrueClient.getInstance().service.reqauthcode(ApiRequest.getRequestBody(Any()))
            .compose(NetworkScheduler.compose())
            .subscribe(callback)
    }

    /** 登录页、实名认证页的结果（由 WebViewActivity 转来）：取认证码答复等待中的 js 调用 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_LOGIN_CODE -> if (App.instance.isLogin) {
                if (mcallback["login"] != null) requestAuthCode(ActivityResultLoginCallback(this, requireActivity()))
                if (mcallback["getAuthcode"] != null) requestAuthCode(ActivityResultAuthCodeCallback(this, requireActivity()))
            } else {
                failPending("login", "login cancel")
                failPending("getAuthcode", "login cancel")
            }
            REQUEST_REAL_NAME -> if (resultCode == Activity.RESULT_OK) {
                if (mcallback["getAuthcode"] != null) requestAuthCode(ActivityResultAuthCodeCallback(this, requireActivity()))
            } else {
                failPending("getAuthcode", "real name cancel")
            }
        }
    }

    private fun failPending(key: String, msg: String) {
        (mcallback.remove(key) as JsBridgeCallBack?)?.onFail(500, msg)
    }

    /** 需要登录：等待的 js 回调记在 key 下，登录页结果回来后答复 */
    private fun loginFirst(key: String, callBack: JsBridgeCallBack) {
        mcallback[key] = callBack
        NewLoginActivity.showLoginForResult(requireActivity(), requestCode = REQUEST_LOGIN_CODE)
    }

    /** 本容器不提供的能力（设备、外部服务） */
    private fun unsupported(callBack: JsBridgeCallBack?) {
        callBack?.onFail(500, "暂不支持该功能")
    }

    // ---- InitPageCallBack：页面开始加载（注入 js 桥之前） ----

    override fun initPage() {
        // 新页面不再答复上一页等待中的调用
        mcallback.clear()
    }

    override fun gerobj(): Any? = activity

    // ---- RegisteredHandlersCallback ----

    override fun jsCallConfig(callBack: JsBridgeCallBack) {
        callBack.onSuccess(HashMap<String, Any>())
    }

    override fun jsCallAlertInfo(bean: AlertBean, callBack: JsBridgeCallBack?) {
        requireContext().alert(bean.content ?: "", bean.title, JsCallAlertInfoAction(bean.buttonText ?: "确定", callBack)).show()
    }

    override fun jsCallConfirmAlert(currency: ConfirmAlertBean, callBack: JsBridgeCallBack?) {
        val resultMap = Ref.ObjectRef<HashMap<String, Any?>>()
        resultMap.element = HashMap()
        requireContext().alert(
            currency.content ?: "", currency.title,
            ConfirmAlertAction(currency.rightButtonText ?: "确定", currency.leftButtonText ?: "取消", resultMap, callBack)
        ).show()
    }

    override fun jsCallToast(currency: ShowToastBean, callBack: JsBridgeCallBack) {
        ToastTool.showToastInfo(context, currency.content)
        callBack.onSuccess(HashMap<String, Any>())
    }

    override fun jsCallShowLoading(currency: ShowLoadingBean?, callBack: JsBridgeCallBack) {
        progressBar.visibility = View.VISIBLE
        callBack.onSuccess(HashMap<String, Any>())
    }

    override fun jsCallHideLoading(callBack: JsBridgeCallBack) {
        progressBar.visibility = View.GONE
        callBack.onSuccess(HashMap<String, Any>())
    }

    override fun jsCallSetTitleBarText(currency: SetTitleBarTextBean, callBack: JsBridgeCallBack) {
        tvTitle.text = currency.title
        if (!TextUtils.isEmpty(currency.titleColor)) tvTitle.setTextColor(Color.parseColor(currency.titleColor))
        callBack.onSuccess(HashMap<String, Any>())
    }

    override fun jsCallSetTitleBarLeftButton(currency: SetTitleBarLeftButtonBean, callBack: JsBridgeCallBack) {
        currency.leftButtonShow?.let { ivBack.visibility = if (it) View.VISIBLE else View.GONE }
        currency.showCloseButton?.let { ivClose.visibility = if (it) View.VISIBLE else View.GONE }
        callBack.onSuccess(HashMap<String, Any>())
    }

    override fun jsCallCloseWebView(callBack: JsBridgeCallBack) {
        callBack.onSuccess(HashMap<String, Any>())
        finishPage()
    }

    override fun jsCallMakePhoneCall(currency: MakePhoneCallBean, callBack: JsBridgeCallBack) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + currency.number)))
        callBack.onSuccess(HashMap<String, Any>())
    }

    override fun jsCallCollection(currency: CollectionBean, callBack: JsBridgeCallBack) {
        currency.showCollecton?.let { ivCollect.visibility = if (it) View.VISIBLE else View.GONE }
        val map = HashMap<String, Any>()
        map["isCollection"] = isMyFavorite == "1"
        callBack.onSuccess(map)
    }

    override fun jsCallUserLogin(callBack: JsBridgeCallBack) {
        if (!App.instance.isLogin) {
            loginFirst("login", callBack)
            return
        }
        mcallback["login"] = callBack
        requestAuthCode(UserLoginCallback(this, requireActivity()))
    }

    override fun jsCallRequireAuth(callBack: JsBridgeCallBack) {
        if (!App.instance.isLogin) {
            loginFirst("login", callBack)
            return
        }
        if (App.instance.userInfo?.level != 3) {
            // 未实名：提示去实名认证，结果在 REQUEST_REAL_NAME 回来后答复
            mcallback["getAuthcode"] = callBack
            customDialog = CustomDialog(requireContext(), RequireAuthDialogListener(this), "实名认证", "该服务需要实名认证后才能使用，是否前往认证？")
            customDialog?.show()
            return
        }
        requestAuthCode(RequireAuthCallback(callBack, requireActivity()))
    }

    override fun jsCallLoginOut(currency: LoginOutBean?, callBack: JsBridgeCallBack) {
        UserUtil.logout()
        webView.scriptInterface?.clearLocalStorage(webView)
        callBack.onSuccess(HashMap<String, Any>())
    }

    override fun jsCallNative(funName: String, value: LinkedTreeMap<String, Any>?, callBack: JsBridgeCallBack) {
        when (funName) {
            "login", "getAuthcode" -> if (App.instance.isLogin) {
                requestAuthCode(JsCallNativeCallback(callBack, requireActivity()))
            } else {
                loginFirst(funName, callBack)
            }
            "rateTheApp" -> {
                RateTheAppAction(value ?: LinkedTreeMap(), this).invoke(requireContext())
                callBack.onSuccess(HashMap<String, Any>())
            }
            else -> unsupported(callBack)
        }
    }

    /** 市民卡账户支付：支付是外部服务，这里不能完成，答复未支付 */
    override fun payCitizenCard(currency: PayCitizenCardBean?, callBack: JsBridgeCallBack) {
        callBack.onFail(500, "未支付")
    }

    override fun jsCallPay(currency: PayOfExhibition?, callBack: JsBridgeCallBack) {
        callBack.onFail(500, "未支付")
    }

    override fun jsCallChooseImage(currency: ChooseImageBean?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallDownLoadFile(currency: DownLoadFileBean?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallScanCode(callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallGetLocation(callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallOpeanMap(currency: OpenMapBean?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallShare(currency: ShareBean?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallFaceDetection(currency: FaceDetectionBean?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallYouDunFaceDetection(currency: YouDunFaceDetectionBean?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallYouDunIDCard(currency: YouDunFaceDetectionBean?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallSetTitleBarRightButton(currency: SetTitleBarRightButtonBean?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallSetTitleMenu(currency: SetTitleMenuBean?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallChooseVideo(callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallChoosePhoneContact(currency: ChoosePhoneContactBean?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallFeedback(currency: EvaluateBean?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallShowShowActionSheet(currency: ShowActionSheetBean?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun showRightIcon(text: String?, value: String?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun getappshare(share: String?, param: String?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun getappshare(
        sharetitle: String?, shareContentUrl: String?, imgUrl: String?, sharePlatform: String?,
        listdata: String?, title: String?, healthDataObj: Double, callBack: JsBridgeCallBack
    ) = unsupported(callBack)
    override fun goNative(nativeNameStr: String?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun getvideoCamera(content: String?, vioPath: String?, imgPath: String?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun showArrow(showOb: Boolean, callBack: JsBridgeCallBack) {
        ivBack.visibility = if (showOb) View.VISIBLE else View.GONE
        callBack.onSuccess(HashMap<String, Any>())
    }
    override fun getPersonCard(personCardStr: String?, backUrl: String?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun getIdCardPhoto(idCardPhote: String?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun getFirstEnjoyAndThenPayQRCode(callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun getFirstEnjoyAndThenPayAuthorization(callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun zlbLegalLogin(legalObjStr: String?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun startSpeak(callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun endSpeak(returnSpeak: String?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun faceDetectionImage(currency: FaceDetectionBean?, callBack: JsBridgeCallBack) = unsupported(callBack)

    /**
     * 把服务端保存的值填进页面的表单元素。
     */
    fun setElement(element: HtmlElement, data: HtmlAutoData) {
        val js = if (!TextUtils.isEmpty(element.id)) {
            JavascriptUtils.jsSetValueById(element.id, data.value, data.dataChiper)
        } else {
            JavascriptUtils.jsSetValueByName(element.name, data.value, data.dataChiper)
        }
        webView.evaluateJavascript(js, SetElementCallback())
    }

    // ---- WebPageLoadingListener ----

    override fun onWebPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        progressBar.visibility = View.VISIBLE
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        progressBar.progress = newProgress
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        // 没有 <title> 时 X5 给出的是网址，不显示
        if (title != null && !title.startsWith("http")) {
            tvTitle.text = title
        }
    }

    override fun onWebPageFinished(view: WebView?, url: String?) {
        progressBar.visibility = View.GONE
        // 进入二级页面后显示关闭按钮，可直接关掉整个页面
        ivClose.visibility = if (webView.canGoBack()) View.VISIBLE else View.GONE
    }
}
