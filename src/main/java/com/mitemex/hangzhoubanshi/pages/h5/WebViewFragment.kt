/*
 * Hosts an H5Container page and serves as the native side of its JS bridge. Each bridge call is
 * either answered at once or has its JsBridgeCallBack stored in mcallback under a key; a native
 * screen or SDK is then started, and the call is answered later from onActivityResult, an
 * UploadPicEvent, a LiveEventBus event or an SDK listener. Most answers take the callback out with
 * mcallback.remove, so a second result for the same key finds nothing, and initPage clears all
 * waiting calls when a new page starts. An auto-fill loop also runs: elements are scanned on page
 * finish, saved values are fetched, changes are recorded through htmlInfo, and the values are
 * saved on the next page start or on view destruction.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.dranodor.paysdk.api.SMKPayApiImpl
import com.dranodor.paysdk.listener.IUIListener
import com.dranodor.paysdk.model.SMKOrder
import com.google.gson.JsonSyntaxException
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mitemex.h5container.bean.*
import com.mitemex.h5container.interfances.RegisteredHandlersCallback
import com.mitemex.h5container.interfances.WebPageLoadingListener
import com.mitemex.h5container.jsbridge.InitPageCallBack
import com.mitemex.h5container.jsbridge.JsBridgeCallBack
import com.mitemex.h5container.view.H5Container
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.Constants
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.HtmlAutoData
import com.mitemex.hangzhoubanshi.home.activity.ScannerActivity
import com.mitemex.hangzhoubanshi.jumpCardBag
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.network.ResponseWrapper
import com.mitemex.hangzhoubanshi.openNativeApp
import com.mitemex.hangzhoubanshi.other.rxbus.RxBusUtils
import com.mitemex.hangzhoubanshi.pages.cityservice.cityroute.CityRoutePlanActivity
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.tool.download.download.FileDownloadManager
import com.mitemex.hangzhoubanshi.tool.event.UploadPicEvent
import com.mitemex.hangzhoubanshi.tool.location.LocationAPI
import com.mitemex.hangzhoubanshi.tool.share.ShareAPI
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.user.UserUtil
import com.mitemex.hangzhoubanshi.tool.utils.Base64Utils
import com.mitemex.hangzhoubanshi.tool.utils.DensityUtil
import com.mitemex.hangzhoubanshi.tool.utils.FileTypeUtils
import com.mitemex.hangzhoubanshi.tool.utils.HtmlCallNative
import com.mitemex.hangzhoubanshi.tool.utils.ImageUtils
import com.mitemex.hangzhoubanshi.tool.utils.JavascriptUtils
import com.mitemex.hangzhoubanshi.tool.utils.PhotoUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.utils.VideoOrImageUtil
import com.mitemex.hangzhoubanshi.tool.views.ActionSheetDialog
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import com.mitemex.hangzhoubanshi.tool.views.WebViewProgressDialog
import com.mitemex.hangzhoubanshi.tool.views.voice.VoiceView
import com.mitemex.hangzhoubanshi.ui.activities.EvaluateActivity
import com.mitemex.hangzhoubanshi.ui.activities.PhoneContactActivity
import com.mitemex.hangzhoubanshi.ui.activities.VideoListActivity
import com.mitemex.hangzhoubanshi.ui.adapters.WebMenuAdapter
import com.mitemex.permission.PermissionHelper
import com.tencent.smtt.sdk.ValueCallback
import com.mitemex.hangzhoubanshi.tool.utils.MegLiveStartActivity
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.ui.activities.OnlinePayActivity
import com.megvii.newidcard.activity.OcrStartActivity
import com.megvii.newidcard.bean.OcrOfResultBean
import com.torvalio.idcard_face_verification.activity.FaceVerificationActivity
import com.torvalio.idcard_face_verification.response.VerifyFaceResponse
import com.valrobex.open.auth.IUiListener
import com.valrobex.open.auth.UiError
import com.valrobex.open.openapi.SMKAPIFactory
import com.tencent.smtt.sdk.WebView
import io.reactivex.rxjava3.core.Observable
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.alert
import java.io.File
import org.json.JSONObject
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

    /** 扫一扫、通讯录、本地视频、录像、评价页的请求码，结果同样由 WebViewActivity 转来 */
    val REQUEST_SCAN = 0x3003
    val REQUEST_CONTACT = 0x3004
    val REQUEST_VIDEO = 0x3005
    val REQUEST_VIDEO_CAMERA = 0x3006
    val REQUEST_EVALUATE = 0x3007

    /** 人脸识别（MegLiveStartActivity）、身份证识别（OcrStartActivity）、有盾认证（FaceVerificationActivity）的请求码 */
    val REQUEST_FACE = 0x3008
    val REQUEST_ID_CARD = 0x3009
    val REQUEST_YOU_DUN = 0x300A

    /** SMKPayApiImpl 拉起市民卡支付（APP 或 H5 收银台）的请求码 */
    val SMK_PAY_REQUEST_CODE = 9625

    /** 等待原生结果的 js 回调（JsBridgeCallBack），键为 js 方法名（login、getAuthcode、scanCode、upload 等） */
    val mcallback: MutableMap<String, Any?> = HashMap()

    /** "1" 已收藏，"0" 未收藏 */
    var isMyFavorite: String = "0"

    /**
     * Its image follows isMyFavorite: the collecting icon for "1", the plain icon otherwise.
     */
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

    /**
     * These lateinit views are bound in onCreateView and are valid only until onDestroyView.
     */
    private lateinit var webView: H5Container
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var ivClose: ImageView
    private lateinit var ivShare: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvRight: TextView
    private lateinit var ivRight: ImageView
    private lateinit var ivPhone: ImageView
    /**
     * At most one loading dialog exists: jsCallShowLoading dismisses the previous one, and
     * jsCallHideLoading sets this to null.
     */
    private var loadingDialog: WebViewProgressDialog? = null
    /**
     * Holds the UploadPicEvent subscription from onViewCreated, which is released in
     * onDestroyView.
     */
    private val rxBus = RxBusUtils()

    /** 相机、麦克风权限 */
    private val permissionHelper by lazy { PermissionHelper(requireActivity()) }

    /** 选好的图片、视频按页面要的方式上传，结果经 UploadPicEvent 回来 */
    private val photoUtils by lazy { PhotoUtils(requireActivity(), 1, UPLOAD_FORM) }

    /** 语音输入：识别出的文字答复页面的 endVoice */
    val voiceView by lazy {
        // Built on the first startSpeak or endSpeak. The result handler stores the text and calls
        // answerVoice, which answers only if endSpeak has already registered KEY_VOICE; otherwise
        // the text waits in voiceText until endSpeak.
        VoiceView(requireContext()).apply {
            setPermission(this@WebViewFragment.permissionHelper)
            setVoiceListener(object : VoiceView.VoiceListener {
                override fun onSuccess(extra: String) {
                    voiceText = extra
                    answerVoice()
                }
            })
        }
    }
    /**
     * Recognised text waiting for an endVoice call. It is cleared once delivered and at each
     * startSpeak.
     */
    private var voiceText: String? = null

    /**
     * The url from the arguments. Only onViewCreated assigns it, so onDestroyView reports this
     * first url even after the page has navigated elsewhere.
     */
    private var url: String = ""
    private var applicationId: String? = null
    /**
     * Set just before loadUrl. onDestroyView divides the elapsed milliseconds by 1000, so 83500 ms
     * is reported as 83 s.
     */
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
        tvRight = view.findViewById(R.id.tv_title_right)
        ivRight = view.findViewById(R.id.iv_title_right)
        ivPhone = view.findViewById(R.id.iv_title_phone)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments behave like an empty Bundle: the url falls back to "", and the
        // optional extras read as null or false.
        val args = arguments ?: Bundle()
        url = args.getString(H5Constants.EXTRA_H5_URL) ?: ""

        ivBack.setOnClickListener { goBackOrFinish() }
        ivClose.setOnClickListener { finishPage() }
        ivCollect.setOnClickListener { onCollectClick() }

        // 服务页（有应用 id）显示收藏状态
        applicationId = args.getString("applicationId")
        // The collect UI appears only for pages opened with an applicationId. The isCollected
        // extra paints the icon at once, and askCollected overwrites it from the server when the
        // user is logged in.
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
            // Only these two share types fetch a share config; any other value fetches nothing.
            when (args.getString("shareType")) {
                "服务" -> ShareAPI.getShareConfigFromServer(shareId!!, "1", ivShare, requireContext())
                "资讯" -> ShareAPI.getShareConfigFromCityEye(shareId!!, "3", ivShare, requireContext())
            }
        }
        ivShare.setOnClickListener { ShareAPI.showShareDialog(context) }

        // 上传结果答复等待中的 chooseImage、chooseVideo、videoCamera
        rxBus.registerRxBus(UploadPicEvent::class.java) {
            // UPLOAD_FORM marks uploads started by this fragment's photoUtils, so events from
            // other pages are ignored. Removing KEY_UPLOAD means a repeated event answers nothing.
            if (it.activity == UPLOAD_FORM) {
                val callBack = mcallback.remove(KEY_UPLOAD) as JsBridgeCallBack?
                if (it.success) callBack?.onSuccess(hashMapOf("url" to it.urls)) else callBack?.onFail(500, "上传失败")
            }
        }
        // 微信分享成功：告诉页面的 shareResult
        LiveEventBus.get<Boolean>("SHARE_RESULT").observe(viewLifecycleOwner, Observer {
            // it.toString() gives the page "true" or "false". If scriptInterface is null, the
            // result is dropped.
            webView.scriptInterface?.callJS(webView, it.toString())
        })

        // The listener and the handlers are registered before loadUrl, so the first page's
        // callbacks and bridge calls already reach this fragment.
        webView.setWebPageLoadingListener(this)
        webView.registerHandlers(this, this)
        startTime = System.currentTimeMillis()
        webView.loadUrl(url)
    }

    override fun onDestroyView() {
        // H5 页面停留时长（秒）
        StatisticAPI.trackH5(url, ((System.currentTimeMillis() - startTime) / 1000).toInt(), tvTitle.text.toString())
        customDialog?.dismiss()
        loadingDialog?.dismiss()
        rxBus.unregisterRxBus()
        // Pending form values are flushed here. saveHtmlInfo returns early when nothing is
        // pending, when the activity is gone, or when the user is logged out.
        saveHtmlInfo()
        webView.destroy()
        super.onDestroyView()
    }

    /**
     * WebViewActivity 把返回键交给这里：网页能后退就后退，否则关闭页面。返回 true 表示已处理。
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is consumed; any other key returns false and is left to
        // WebViewActivity.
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

    /**
     * activity?.finish does nothing once the fragment is detached.
     */
    private fun finishPage() {
        activity?.finish()
        BaseActivity.pageFinishAnim(activity)
    }

    /**
     * 取到认证码后刷新本地用户信息。
     */
    fun reInitUserInfo(authCode: String) {
        // An empty authCode skips the refresh.
        if (authCode.isNotEmpty()) {
            UserUtil.updateUserInfoFormNetwork()
        }
    }

    /**
     * 用新保存的 token 向服务端取用户信息（法人登录后）：成功后登录并关闭本页。
     */
    fun updateUserInfo() {
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // this runs.
        ApiTrueClient.getInstance().service.getuserByToken(ApiRequest.getRequestBody(Any()))
            .compose(NetworkScheduler.compose())
            .subscribe(UpdateUserInfoCallback(this, requireActivity()))
    }

    /** 向服务端问本应用是否已收藏（各入口未必传 isMyFavorite） */
    private fun askCollected() {
        // A missing applicationId is sent as an empty string rather than being left out.
        val map = HashMap<String, Any>()
        map["applicationId"] = applicationId ?: ""
        ApiTrueClient.getInstance().service.isMyFavoriteApp(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : com.mitemex.hangzhoubanshi.network.ApiResponse<Int>(requireActivity()) {
                override fun success(data: Int?) {
                    // The reply can arrive after onDestroyView. This check stops the icon and
                    // resources from being touched after that point.
                    if (view == null) return
                    // Only the integer 1 counts as collected; null or any other value paints the
                    // uncollected icon.
                    isMyFavorite = if (data == 1) "1" else "0"
                    ivCollect.setImageDrawable(
                        resources.getDrawable(if (isMyFavorite == "1") R.mipmap.collecting else R.mipmap.my_service_collection)
                    )
                }

                // Errors are ignored, which leaves the icon set from the isCollected extra.
                override fun failure(apiError: com.mitemex.hangzhoubanshi.network.ApiError) {
                }
            })
    }

    /** 收藏按钮：未收藏则收藏，已收藏则取消；未登录先登录 */
    private fun onCollectClick() {
        // When not logged in, login opens and the method returns without toggling; the toggle is
        // not repeated after login.
        if (!App.instance.isLogin) {
            NewLoginActivity.showLoginForResult(requireActivity())
            return
        }
        val map = HashMap<String, Any>()
        map["applicationId"] = applicationId ?: ""
        val service = ApiTrueClient.getInstance().service
        // The direction follows the local isMyFavorite, which was last set by the isCollected
        // extra or by askCollected.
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
        // Sends an empty object as the body. The ApiResponse passed in decides which waiting js
        // call the code answers.
        ApiTrueClient.getInstance().service.reqauthcode(ApiRequest.getRequestBody(Any()))
            .compose(NetworkScheduler.compose())
            .subscribe(callback)
    }

    /** 登录、实名认证、选图、扫码、通讯录、评价等页的结果（由 WebViewActivity 转来）：答复等待中的 js 调用 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Login success is judged by App.instance.isLogin, not by resultCode. A waiting login and
        // a waiting getAuthcode each get their own auth-code request. When the user is not logged
        // in, both fail with "login cancel".
        when (requestCode) {
            REQUEST_LOGIN_CODE -> if (App.instance.isLogin) {
                if (mcallback["login"] != null) requestAuthCode(ActivityResultLoginCallback(this, requireActivity()))
                if (mcallback["getAuthcode"] != null) requestAuthCode(ActivityResultAuthCodeCallback(this, requireActivity()))
            } else {
                failPending("login", "login cancel")
                failPending("getAuthcode", "login cancel")
            }
            // Only RESULT_OK fetches the auth code for a waiting getAuthcode; any other result
            // fails it.
            REQUEST_REAL_NAME -> if (resultCode == Activity.RESULT_OK) {
                if (mcallback["getAuthcode"] != null) requestAuthCode(ActivityResultAuthCodeCallback(this, requireActivity()))
            } else {
                failPending("getAuthcode", "real name cancel")
            }
            // Photo and camera results go to the page's own file input when H5Container holds a
            // chooser; otherwise they go to the bridge upload.
            VideoOrImageUtil.REQUEST_CAMERA, VideoOrImageUtil.REQUEST_IMAGE, VideoOrImageUtil.REQUEST_IMAGE_OR_VIDEO, REQUEST_VIDEO_CAMERA -> {
                val ok = resultCode == Activity.RESULT_OK
                // When a chooser is held, this branch calls onReceiveValue in every case, with
                // null on cancel or when no file can be made.
                val chooser = webView.takeFilePathCallback()
                if (chooser != null) {
                    // 页面自己的 <input type=file>：交给页面的是文件本身
                    val uri = if (ok) data?.data ?: pickedFile(data, "jpg")?.let { Uri.fromFile(it) } else null
                    chooser.onReceiveValue(uri?.let { arrayOf(it) })
                } else {
                    // REQUEST_VIDEO_CAMERA falls back to mp4 when the MIME type gives no
                    // extension, and everything else falls back to jpg. A cancelled result passes
                    // null, which fails the waiting upload.
                    upload(if (ok) pickedFile(data, if (requestCode == REQUEST_VIDEO_CAMERA) "mp4" else "jpg") else null)
                }
            }
            // VideoListActivity returns a path in "video". Only RESULT_OK with a path becomes a
            // File; anything else fails the upload.
            REQUEST_VIDEO -> upload(data?.getStringExtra("video")?.takeIf { resultCode == Activity.RESULT_OK }?.let { File(it) })
            // A missing "Result" or a result other than OK answers scanCode with "cancel".
            REQUEST_SCAN -> answer(KEY_SCAN, data?.getStringExtra("Result")?.takeIf { resultCode == Activity.RESULT_OK }?.let { hashMapOf("result" to it) })
            REQUEST_CONTACT -> answer(KEY_CONTACT, data?.getStringExtra("result")?.takeIf { resultCode == Activity.RESULT_OK }?.let {
                // PhoneContactActivity 的一行："<id> , 姓名：<name> , 电话号码：<number>"
                val parts = it.split(" , ")
                // For example, "7 , 姓名：X , 电话号码：123" splits into three parts, giving name X and
                // phoneNumber 123. Missing parts give null.
                hashMapOf("name" to parts.getOrNull(1)?.substringAfter("姓名："), "phoneNumber" to parts.getOrNull(2)?.substringAfter("电话号码："))
            })
            // Only RESULT_OK answers success, using the boolean extra (false when absent); a
            // cancel answers "cancel".
            REQUEST_EVALUATE -> answer(KEY_EVALUATE, data?.takeIf { resultCode == Activity.RESULT_OK }?.let { hashMapOf("success" to it.getBooleanExtra("success", false)) })
            // A new SMKPayApiImpl reads the pay result and reports to SmkPayResult.
            SMK_PAY_REQUEST_CODE -> SMKPayApiImpl(requireActivity(), false).onActivityResultData(requestCode, resultCode, data, SmkPayResult())
            H5Constants.YLBSDK_PAY_REQUEST_CODE -> {
                val result = data?.getStringExtra(H5Constants.EXTRA_YLBSDK_RESULT)
                // Both RESULT_OK and a non-null result string are required; otherwise a waiting
                // pay call fails.
                if (resultCode == Activity.RESULT_OK && result != null) {
                    (mcallback.remove("pay") as JsBridgeCallBack?)?.onSuccess(payResult(result))
                } else {
                    failPending("pay", "未支付")
                }
            }
            REQUEST_FACE -> {
                // The check passes only with RESULT_OK and status "success". One result answers
                // faceDetection and faceDetectionImage, whichever of them are waiting.
                val passed = resultCode == Activity.RESULT_OK && data?.getStringExtra("status") == "success"
                (mcallback.remove("faceDetection") as JsBridgeCallBack?)?.let {
                    if (passed) it.onSuccess(HashMap<String, Any>()) else it.onFail(500, "人脸识别未通过")
                }
                (mcallback.remove("faceDetectionImage") as JsBridgeCallBack?)?.let {
                    if (passed) it.onSuccess(hashMapOf("image" to App.IMAGEBAST)) else it.onFail(500, "人脸识别未通过")
                }
            }
            REQUEST_ID_CARD -> {
                // Gson returns null for a null string, so a missing extra leads to the failure
                // branch.
                val ocr = Gson().fromJson(data?.getStringExtra("ocrOfResult"), OcrOfResultBean::class.java)
                // One OCR result answers both keys when they are waiting; keys with no waiting
                // call are skipped.
                for (key in arrayOf("getIdCardPhoto", "getPersonCard")) {
                    val callBack = mcallback.remove(key) as JsBridgeCallBack? ?: continue
                    if (ocr != null && ocr.authenResult == "success") {
                        // Round-trips the bean through JSON so the page gets a plain map of its
                        // fields.
                        callBack.onSuccess(Gson().fromJson(Gson().toJson(ocr), HashMap::class.java))
                    } else {
                        // For example, errorCode 1002 adds the suffix "[1002]"; a null ocr or a
                        // null code adds nothing.
                        callBack.onFail(500, "身份证识别未完成" + (ocr?.errorCode?.let { "[$it]" } ?: ""))
                    }
                }
            }
            REQUEST_YOU_DUN -> {
                val callBack = mcallback.remove("youDun") as JsBridgeCallBack?
                val response = data?.getSerializableExtra("returnDateJson") as VerifyFaceResponse?
                when {
                    // auth_result "success" answers with the fields as a map. Only a successful
                    // process_result means the check ran and failed. Anything else, including no
                    // data at all, counts as not finished.
                    response?.auth_result == "success" -> callBack?.onSuccess(Gson().fromJson(Gson().toJson(response), HashMap::class.java))
                    response?.process_result == "success" -> callBack?.onFail(500, "认证未通过")
                    else -> callBack?.onFail(500, "认证未完成")
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to permissionHelper, which issued the camera and microphone
        // requests.
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults)
    }

    /** 答复等待 key 的 js 调用：没有结果（取消、未扫到）时答复失败 */
    private fun answer(key: String, result: HashMap<String, Any?>?) {
        // Removing the callback first makes a second result for the same key a no-op.
        val callBack = mcallback.remove(key) as JsBridgeCallBack? ?: return
        if (result == null) callBack.onFail(500, "cancel") else callBack.onSuccess(result)
    }

    private fun answerVoice() {
        // Answers only when both the text and a waiting endVoice exist, then clears the text so it
        // is not sent twice; whichever arrives first waits for the other.
        val text = voiceText ?: return
        val callBack = mcallback.remove(KEY_VOICE) as JsBridgeCallBack? ?: return
        voiceText = null
        callBack.onSuccess(hashMapOf("text" to text))
    }

    /** 上传、下载要用登录用户的身份：未登录时打开登录页，并答复页面 */
    private fun signedIn(callBack: JsBridgeCallBack): Boolean {
        // Both the login flag and a loaded userInfo are required. Login opens, but the current
        // call fails at once, so the page has to call again after logging in.
        if (App.instance.isLogin && App.instance.userInfo != null) return true
        NewLoginActivity.showLoginForResult(requireActivity())
        callBack.onFail(500, "请先登录")
        return false
    }

    /** 选好或拍好的文件存到缓存目录：相册、录像给出 Uri，拍照（未指定输出）给出缩略图 */
    private fun pickedFile(data: Intent?, ext: String): File? {
        // Files go to cacheDir/h5_pick and are named by the current time in milliseconds.
        val dir = File(requireContext().cacheDir, "h5_pick").apply { mkdirs() }
        return try {
            val uri = data?.data
            if (uri != null) {
                val resolver = requireContext().contentResolver
                // The extension comes from the content MIME type, so video/mp4 gives mp4; an
                // unknown type falls back to ext.
                val type = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri)) ?: ext
                val file = File(dir, "${System.currentTimeMillis()}.$type")
                // Any exception here, including a null stream hitting !!, is caught below and
                // turns into a null file.
                resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                file
            } else {
                // Without a Uri, only the "data" Bitmap thumbnail is available; with neither, null
                // is returned.
                val bitmap = data?.extras?.get("data") as Bitmap? ?: return null
                val file = File(dir, "${System.currentTimeMillis()}.jpg")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                file
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** 按 PhotoUtils 的方式上传（七牛，或服务端给的上传地址）；图片先压缩（请求码 0），视频原样上传 */
    private fun upload(file: File?) {
        // Nothing is uploaded unless a bridge call waits under KEY_UPLOAD. The callback stays
        // stored until the UploadPicEvent comes back.
        if (mcallback[KEY_UPLOAD] == null) return
        if (file == null) {
            answer(KEY_UPLOAD, null)
            return
        }
        // FileTypeUtils.isImage checks the path to choose the mode: 0 for images, 1 otherwise.
        photoUtils.uploadPic(file.path, if (FileTypeUtils.isImage(file.path)) 0 else 1)
    }

    /**
     * Uses the same remove-then-answer pattern as answer, with error code 500 and the caller's
     * message; it does nothing when no call waits.
     */
    private fun failPending(key: String, msg: String) {
        (mcallback.remove(key) as JsBridgeCallBack?)?.onFail(500, msg)
    }

    /** 需要登录：等待的 js 回调记在 key 下，登录页结果回来后答复 */
    private fun loginFirst(key: String, callBack: JsBridgeCallBack) {
        // The callback is stored under key before login opens, because the REQUEST_LOGIN_CODE
        // branch of onActivityResult looks it up by that key.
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

    /**
     * Returns the hosting activity, or null once the fragment is detached.
     */
    override fun gerobj(): Any? = activity

    // ---- RegisteredHandlersCallback ----

    override fun jsCallConfig(callBack: JsBridgeCallBack) {
        callBack.onSuccess(HashMap<String, Any>())
    }

    override fun jsCallAlertInfo(bean: AlertBean, callBack: JsBridgeCallBack?) {
        // Missing content shows an empty message, and the button text defaults to 确定.
        // JsCallAlertInfoAction receives the callback.
        requireContext().alert(bean.content ?: "", bean.title, JsCallAlertInfoAction(bean.buttonText ?: "确定", callBack)).show()
    }

    override fun jsCallConfirmAlert(currency: ConfirmAlertBean, callBack: JsBridgeCallBack?) {
        // The result map is wrapped in a Ref.ObjectRef and passed to ConfirmAlertAction, together
        // with both button labels (defaults 确定 and 取消) and the callback.
        val resultMap = Ref.ObjectRef<HashMap<String, Any?>>()
        resultMap.element = HashMap()
        requireContext().alert(
            currency.content ?: "", currency.title,
            ConfirmAlertAction(currency.rightButtonText ?: "确定", currency.leftButtonText ?: "取消", resultMap, callBack)
        ).show()
    }

    override fun jsCallToast(currency: ShowToastBean, callBack: JsBridgeCallBack) {
        // Answers immediately, without waiting for the toast to finish.
        ToastTool.showToastInfo(context, currency.content)
        callBack.onSuccess(HashMap<String, Any>())
    }

    override fun jsCallShowLoading(currency: ShowLoadingBean?, callBack: JsBridgeCallBack) {
        // Dismissing first keeps a single dialog when the page calls showLoading twice in a row.
        loadingDialog?.dismiss()
        loadingDialog = WebViewProgressDialog(requireContext()).apply { showDialog() }
        callBack.onSuccess(HashMap<String, Any>())
    }

    override fun jsCallHideLoading(callBack: JsBridgeCallBack) {
        loadingDialog?.dismiss()
        loadingDialog = null
        callBack.onSuccess(HashMap<String, Any>())
    }

    override fun jsCallSetTitleBarText(currency: SetTitleBarTextBean, callBack: JsBridgeCallBack) {
        tvTitle.text = currency.title
        if (!TextUtils.isEmpty(currency.titleColor)) {
            try {
                // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a known colour
                // name, and throws IllegalArgumentException for anything else.
                tvTitle.setTextColor(Color.parseColor(currency.titleColor))
            } catch (e: IllegalArgumentException) {
                // 无法识别的颜色：保持原来的标题颜色
            }
        }
        callBack.onSuccess(HashMap<String, Any>())
    }

    override fun jsCallSetTitleBarLeftButton(currency: SetTitleBarLeftButtonBean, callBack: JsBridgeCallBack) {
        // Each flag is optional; a null flag leaves that button's visibility unchanged.
        currency.leftButtonShow?.let { ivBack.visibility = if (it) View.VISIBLE else View.GONE }
        currency.showCloseButton?.let { ivClose.visibility = if (it) View.VISIBLE else View.GONE }
        callBack.onSuccess(HashMap<String, Any>())
    }

    override fun jsCallCloseWebView(callBack: JsBridgeCallBack) {
        // Answers while the web view still exists, before finishPage closes the activity.
        callBack.onSuccess(HashMap<String, Any>())
        finishPage()
    }

    override fun jsCallMakePhoneCall(currency: MakePhoneCallBean, callBack: JsBridgeCallBack) {
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call by
        // itself.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + currency.number)))
        callBack.onSuccess(HashMap<String, Any>())
    }

    override fun jsCallCollection(currency: CollectionBean, callBack: JsBridgeCallBack) {
        // A null showCollecton leaves the icon as it is. The reply reports the local isMyFavorite
        // as a boolean.
        currency.showCollecton?.let { ivCollect.visibility = if (it) View.VISIBLE else View.GONE }
        val map = HashMap<String, Any>()
        map["isCollection"] = isMyFavorite == "1"
        callBack.onSuccess(map)
    }

    override fun jsCallUserLogin(callBack: JsBridgeCallBack) {
        // When logged out, the call waits under "login" for REQUEST_LOGIN_CODE. When logged in, it
        // is stored under "login" and UserLoginCallback fetches the auth code.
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
        // Any level other than 3, including a null userInfo, takes this branch.
        if (App.instance.userInfo?.level != 3) {
            // 未实名：提示去实名认证，结果在 REQUEST_REAL_NAME 回来后答复
            mcallback["getAuthcode"] = callBack
            customDialog = CustomDialog(requireContext(), RequireAuthDialogListener(this), "实名认证", "该服务需要实名认证后才能使用，是否前往认证？")
            customDialog?.show()
            return
        }
        // Users who pass the check get the auth code straight away. The callback goes directly to
        // RequireAuthCallback and is not stored in mcallback.
        requestAuthCode(RequireAuthCallback(callBack, requireActivity()))
    }

    override fun jsCallLoginOut(currency: LoginOutBean?, callBack: JsBridgeCallBack) {
        UserUtil.logout()
        // Clears the page's localStorage after the native logout, before answering.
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
                // A null value becomes an empty LinkedTreeMap. The call is answered as soon as
                // RateTheAppAction has been invoked.
                RateTheAppAction(value ?: LinkedTreeMap(), this).invoke(requireContext())
                callBack.onSuccess(HashMap<String, Any>())
            }
            // 自动填写注入的脚本：用户改过的表单值（类型 -> 值），离开页面时保存
            "htmlInfo" -> {
                // mapToService is created on first use. Each value is stringified, and a later
                // change for the same type replaces the earlier one: two edits to type "phone"
                // keep only the last value.
                val map = mapToService ?: HashMap<String, String>().also { mapToService = it }
                value?.forEach { (type, v) -> map[type] = v.toString() }
                callBack.onSuccess(HashMap<String, Any>())
            }
            else -> unsupported(callBack)
        }
    }

    /** 市民卡账户支付：按页面的订单拉起市民卡支付（未装市民卡APP时为 H5 收银台 H5PayActivity），结果在 onActivityResult 答复 */
    override fun payCitizenCard(currency: PayCitizenCardBean?, callBack: JsBridgeCallBack) {
        // An order without an orderNo fails immediately, and no payment is started.
        if (currency == null || currency.orderNo.isNullOrEmpty()) {
            callBack.onFail(500, "订单信息为空")
            return
        }
        // Stored before pay() so that SmkPayResult finds it. While this call waits, a result
        // answers the page instead of loading the order's urls.
        mcallback["smkAccountPay"] = callBack
        SMKPayApiImpl(requireActivity(), false).pay(
            SMKOrder(
                currency.orderNo, currency.merCode, currency.mersign, currency.storeid, currency.goods, currency.amount,
                currency.mertxtypeid, currency.cardnumber, currency.dateTime, currency.callBackUrl, currency.quitUrl
            )
        )
    }

    /**
     * 市民卡支付的结果（SMKPayApiImpl.onActivityResultData）：答复等待中的 smkAccountPay；
     * 由页面链接 smkapp://smkpay/ 发起的支付回到订单的 callBackUrl，未支付时回到 quitUrl。
     */
    private inner class SmkPayResult : IUIListener {
        /**
         * onProcess counts as paid but carries its own message.
         */
        override fun onProcess() = answer(true, "支付处理中")
        override fun onSuccess() = answer(true, "支付成功")
        override fun onFail() = answer(false, "支付失败")
        override fun onCancel() = answer(false, "取消支付")

        private fun answer(paid: Boolean, msg: String) {
            // A waiting bridge call takes priority. Only when none waits is the result applied to
            // the order that H5Container kept in payOrder.
            val callBack = mcallback.remove("smkAccountPay") as JsBridgeCallBack?
            if (callBack != null) {
                if (paid) callBack.onSuccess(hashMapOf("msg" to msg)) else callBack.onFail(500, msg)
                return
            }
            // payOrder is cleared before loading, so a second result does nothing. A paid result
            // loads callBackUrl, an unpaid one loads quitUrl, and an empty url loads nothing.
            val order = webView.payOrder ?: return
            webView.payOrder = null
            val next = if (paid) order.callBackUrl else order.quitUrl
            if (next.isNotEmpty()) webView.loadUrl(next)
        }
    }

    /** 收银台支付：OnlinePayActivity（订单在 extra_ylbsdk_msg），结果 extra_ylbsdk_result 在 onActivityResult 答复 */
    override fun jsCallPay(currency: PayOfExhibition?, callBack: JsBridgeCallBack) {
        // A null bean sends a null order extra; the result is matched by YLBSDK_PAY_REQUEST_CODE.
        mcallback["pay"] = callBack
        val intent = Intent(requireActivity(), OnlinePayActivity::class.java)
        intent.putExtra(H5Constants.EXTRA_YLBSDK_MSG, currency?.toJson())
        requireActivity().startActivityForResult(intent, H5Constants.YLBSDK_PAY_REQUEST_CODE)
    }

    /** 收银台的结果：json 对象按字段答复，其他文字（如 "ok"）放在 result 下 */
    private fun payResult(result: String): HashMap<String, Any?> = try {
        // Gson reads a JSON object into a map; text it cannot read as an object throws
        // JsonSyntaxException and lands in the catch.
        Gson().fromJson(result, HzbsPayResultTypeToken().type)
    } catch (e: JsonSyntaxException) {
        hashMapOf("result" to result)
    }

    /** 先享后付授权、乘车码：市民卡 SDK 以当前用户绑卡 / 取乘车码 */
    private fun smkRiding(bind: Boolean, callBack: JsBridgeCallBack) {
        // Without a custUserId the call fails before any SDK work starts.
        val userId = App.instance.userInfo?.custUserId
        if (userId == null) {
            callBack.onFail(500, "请先登录")
            return
        }
        val listener = object : IUiListener {
            override fun onComplete(obj: Any?) {
                // The SDK result may be a JSONObject or another object. Both are turned into JSON
                // text and read back as a map, with an empty map used when Gson yields null.
                val json = if (obj is JSONObject) obj.toString() else Gson().toJson(obj)
                callBack.onSuccess(Gson().fromJson(json, HashMap::class.java) ?: HashMap<String, Any>())
            }

            // errorDetail is preferred, and errorMessage is used when it is null.
            override fun onError(uiError: UiError) = callBack.onFail(uiError.errorCode, uiError.errorDetail ?: uiError.errorMessage)
            override fun onCancel() = callBack.onFail(500, "已取消")
        }
        val api = SMKAPIFactory.createWXAPI(requireActivity(), "N300008")
        // bind chooses card binding, otherwise the riding QR code. The user id is passed as a
        // string in both cases.
        if (bind) api.bindCard(requireActivity(), userId.toString(), listener) else api.getRidingQRCode(requireActivity(), userId.toString(), listener)
    }

    /** 人脸识别：MegLiveStartActivity 按页面给的姓名、身份证号做活体比对 */
    private fun faceDetect(key: String, bean: FaceDetectionBean?, callBack: JsBridgeCallBack) {
        // The caller's key tells the REQUEST_FACE branch which kind of reply to build: an empty
        // map, or one with an image.
        mcallback[key] = callBack
        val intent = Intent(requireActivity(), MegLiveStartActivity::class.java)
        intent.putExtra("idName", bean?.idName)
        intent.putExtra("idNumber", bean?.idNumber)
        intent.putExtra("businessNo", bean?.businessNo)
        intent.putExtra("Source", "webH5")
        requireActivity().startActivityForResult(intent, REQUEST_FACE)
    }

    /** 身份证照片、身份证信息：OcrStartActivity 拍摄、识别身份证，答复其 ocrOfResult */
    private fun idCard(key: String, businessNo: String?, callBack: JsBridgeCallBack) {
        // The stored token goes along as accessToken, or "" when none is saved.
        mcallback[key] = callBack
        val intent = Intent(requireActivity(), OcrStartActivity::class.java)
        intent.putExtra("businessNo", businessNo)
        intent.putExtra("accessToken", SPUtils.getString("token", ""))
        requireActivity().startActivityForResult(intent, REQUEST_ID_CARD)
    }

    /** 有盾认证：FaceVerificationActivity，actionType "1" 身份证识别、"2" 人脸认证，答复其 VerifyFaceResponse */
    private fun youDun(actionType: String, bean: YouDunFaceDetectionBean?, callBack: JsBridgeCallBack) {
        // Both action types share the key "youDun", so a newer call replaces an older one that is
        // still waiting.
        mcallback["youDun"] = callBack
        val intent = Intent(requireActivity(), FaceVerificationActivity::class.java)
        intent.putExtra("actionType", actionType)
        intent.putExtra("merchantId", bean?.merchantId)
        intent.putExtra("businessSerialNo", bean?.businessSerialNo)
        intent.putExtra("token", bean?.token)
        intent.putExtra("sendDev", bean?.sendDev)
        intent.putExtra("callBackUrl", bean?.callBackUrl)
        intent.putExtra("channel", bean?.channel)
        requireActivity().startActivityForResult(intent, REQUEST_YOU_DUN)
    }

    /** 拍照或相册选图，上传后答复 {url} */
    override fun jsCallChooseImage(currency: ChooseImageBean?, callBack: JsBridgeCallBack) {
        // The upload options are set on the shared photoUtils before the picker opens, so they
        // apply to this pick. The file returns through onActivityResult and then through
        // UploadPicEvent.
        if (!signedIn(callBack)) return
        photoUtils.setUploadTarget(currency?.uploadTarget)
        photoUtils.setReductionRatio(currency?.reductionRatio)
        photoUtils.setUploadType(currency?.type)
        mcallback[KEY_UPLOAD] = callBack
        HtmlCallNative.inputChoose(requireActivity(), arrayOf(HtmlCallNative.KEY_IMAGE))
    }

    /** 下载到 我的下载 的目录，完成后答复 {filePath} */
    override fun jsCallDownLoadFile(currency: DownLoadFileBean?, callBack: JsBridgeCallBack) {
        val url = currency?.url
        if (url.isNullOrEmpty()) {
            callBack.onFail(500, "缺少文件地址")
            return
        }
        if (!signedIn(callBack)) return
        val dir = Constants.getDownloadFilePath(requireContext())
        // The name is the page's fileName, or the last path segment of the url when that is empty:
        // .../a/report.pdf gives report.pdf.
        val file = File(dir, currency.fileName?.takeIf { it.isNotEmpty() } ?: url.substringAfterLast('/'))
        val context = requireContext()
        // Progress updates are ignored; only the finished and failed states answer the page.
        FileDownloadManager(url, file.name, dir).apply {
            setListener(object : FileDownloadManager.IDownloadProgressChangedListener {
                override fun onProgressChanged(completeSize: Long, totalSize: Long) {}

                override fun onStateChanged(state: Int) {
                    // 5 完成，4 失败
                    if (state == 5) {
                        ToastTool.showToastInfo(context, "下载完成")
                        callBack.onSuccess(hashMapOf("filePath" to file.path))
                    } else if (state == 4) {
                        callBack.onFail(500, "下载失败")
                    }
                }
            })
            start()
        }
    }

    /** scanCode、cpScanCode：扫一扫页带回的 "Result" */
    override fun jsCallScanCode(callBack: JsBridgeCallBack) {
        // The callback is stored and the scanner opened only in the granted branch.
        permissionHelper.initPermission({
            mcallback[KEY_SCAN] = callBack
            requireActivity().startActivityForResult(Intent(requireContext(), ScannerActivity::class.java), REQUEST_SCAN)
        }, {})
    }

    /** 高德定位一次：有位置答复经纬度和地址，没有时答复定位的错误码 */
    override fun jsCallGetLocation(callBack: JsBridgeCallBack) {
        // Observing starts before initLocation, so the posted location has a listener. The
        // observer removes itself on the first value, so one request gives one answer.
        val bus = LiveEventBus.get<AMapLocation>(BaseActivity.GET_LOCATION)
        bus.observe(viewLifecycleOwner, object : Observer<AMapLocation> {
            override fun onChanged(location: AMapLocation?) {
                bus.removeObserver(this)
                // An errorCode of 0 from the location library means success. Otherwise its code is
                // passed on, or 500 when the location is null.
                if (location != null && location.errorCode == 0) {
                    callBack.onSuccess(hashMapOf("latitude" to location.latitude, "longitude" to location.longitude,
                        "address" to location.address, "city" to location.city, "district" to location.district))
                } else {
                    callBack.onFail(location?.errorCode ?: 500, "定位失败")
                }
            }
        })
        LocationAPI.initLocation()
    }

    /** 打开路线规划，终点为页面给的经纬度 */
    override fun jsCallOpeanMap(currency: OpenMapBean?, callBack: JsBridgeCallBack) {
        // Both strings must parse as doubles: "120.1" works, while "" or "abc" fails the call.
        val longitude = currency?.longitude?.toDoubleOrNull()
        val latitude = currency?.latitude?.toDoubleOrNull()
        if (longitude == null || latitude == null) {
            callBack.onFail(500, "缺少经纬度")
            return
        }
        CityRoutePlanActivity.show(requireContext(), longitude, latitude, "")
        callBack.onSuccess(HashMap<String, Any>())
    }

    override fun jsCallShare(currency: ShareBean?, callBack: JsBridgeCallBack) {
        // Missing fields are passed as empty strings.
        ShareAPI.showShareDialog(currency?.shareTitle ?: "", currency?.shareDesc ?: "", currency?.sharePictureUrl ?: "",
            currency?.shareUrl ?: "", requireContext())
        callBack.onSuccess(HashMap<String, Any>())
    }
    override fun jsCallFaceDetection(currency: FaceDetectionBean?, callBack: JsBridgeCallBack) = faceDetect("faceDetection", currency, callBack)
    override fun jsCallYouDunFaceDetection(currency: YouDunFaceDetectionBean?, callBack: JsBridgeCallBack) = youDun("2", currency, callBack)
    override fun jsCallYouDunIDCard(currency: YouDunFaceDetectionBean?, callBack: JsBridgeCallBack) = youDun("1", currency, callBack)
    override fun jsCallSetTitleBarRightButton(currency: SetTitleBarRightButtonBean?, callBack: JsBridgeCallBack) {
        // Only an explicit false hides both right buttons; a null bean or a null flag goes on to
        // showRightButton.
        if (currency?.rightButtonShow == false) {
            tvRight.visibility = View.GONE
            ivRight.visibility = View.GONE
            callBack.onSuccess(HashMap<String, Any>())
            return
        }
        showRightButton(currency?.rightButtonText, currency?.rightButtonIcon, currency?.itemList, callBack)
    }

    /** type 为 icon 时 context 是图标，否则是文字；item 是点按钮弹出的菜单 */
    override fun jsCallSetTitleMenu(currency: SetTitleMenuBean?, callBack: JsBridgeCallBack) {
        // Type "icon" puts context in the icon slot and leaves the text null; any other type uses
        // context as text.
        val icon = currency?.type == "icon"
        showRightButton(if (icon) null else currency?.context, if (icon) currency?.context else null, currency?.item, callBack)
    }

    /** 本机视频列表里选一个，上传后答复 {url} */
    override fun jsCallChooseVideo(callBack: JsBridgeCallBack) {
        if (!signedIn(callBack)) return
        mcallback[KEY_UPLOAD] = callBack
        requireActivity().startActivityForResult(Intent(requireContext(), VideoListActivity::class.java), REQUEST_VIDEO)
    }

    /** 通讯录里选一个联系人，答复 {name, phoneNumber} */
    override fun jsCallChoosePhoneContact(currency: ChoosePhoneContactBean?, callBack: JsBridgeCallBack) {
        // There is no login check here, unlike the image and video choosers.
        mcallback[KEY_CONTACT] = callBack
        requireActivity().startActivityForResult(Intent(requireContext(), PhoneContactActivity::class.java), REQUEST_CONTACT)
    }

    /** evaluate：评价办件，评价页关闭后答复 {success} */
    override fun jsCallFeedback(currency: EvaluateBean?, callBack: JsBridgeCallBack) {
        mcallback[KEY_EVALUATE] = callBack
        // A null bean or caseId sends 0 as evaluate, and evaluatecode is always 0 here.
        val intent = Intent(requireContext(), EvaluateActivity::class.java)
            .putExtra("evaluatecode", 0)
            .putExtra("evaluate", currency?.caseId ?: 0)
        requireActivity().startActivityForResult(intent, REQUEST_EVALUATE)
    }

    /** 底部菜单：答复所点选项的 {index, itemText}（从 0 起），点取消答复失败 */
    override fun jsCallShowShowActionSheet(currency: ShowActionSheetBean?, callBack: JsBridgeCallBack) {
        val sheet = ActionSheetDialog(requireContext()).builder()
        currency?.title?.let { sheet.setTitle(it) }
        // which counts from 1, so a tap on the first item answers index 0.
        currency?.itemList?.forEach { text ->
            sheet.addSheetItem(text, ActionSheetDialog.SheetItemColor.Blue) { which ->
                callBack.onSuccess(hashMapOf("index" to which - 1, "itemText" to text))
            }
        }
        sheet.setCancelListener { callBack.onFail(500, "cancel") }
        sheet.show()
    }

    /** 右上角电话按钮：flag 为 "1" / "true" 时显示，点它拨 value */
    override fun showRightIcon(text: String?, value: String?, callBack: JsBridgeCallBack) {
        // Any other text hides the icon. The click listener is set either way, and value is
        // dialled as given.
        ivPhone.visibility = if (text == "1" || text == "true") View.VISIBLE else View.GONE
        ivPhone.setOnClickListener { startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$value"))) }
        callBack.onSuccess(HashMap<String, Any>())
    }

    /** appShare 只给渠道：向服务端取该渠道的分享内容，可分享时打开分享框 */
    override fun getappshare(share: String?, param: String?, callBack: JsBridgeCallBack) {
        // Answers only after the server replies: success when the channel is shareable, failure
        // otherwise.
        ShareAPI.getShareConfigFromServer(share ?: "", param ?: "", ivShare, requireContext()) { shareable ->
            if (shareable) {
                ShareAPI.showShareDialog(context)
                callBack.onSuccess(HashMap<String, Any>())
            } else {
                callBack.onFail(500, "该内容暂不支持分享")
            }
        }
    }

    /** appShare 带标题：按页面给的标题、描述、图片、链接打开分享框 */
    override fun getappshare(
        channelId: String?, channelType: String?, title: String?, content: String?,
        sharePic: String?, shareUrl: String?, shareType: Double, callBack: JsBridgeCallBack
    ) {
        // channelId is stored in ShareAPI.shareId before the dialog opens.
        ShareAPI.shareId = channelId ?: ""
        ShareAPI.showShareDialog(title ?: "", content ?: "", sharePic ?: "", shareUrl ?: "", requireContext())
        callBack.onSuccess(HashMap<String, Any>())
    }

    /** 打开原生页：driverLicense、drivingLicense 为卡包里的驾驶证、行驶证，其他名字按 app:hzbanshi 链接打开 */
    override fun goNative(nativeNameStr: String?, callBack: JsBridgeCallBack) {
        val name = nativeNameStr ?: ""
        when (name) {
            "driverLicense" -> jumpCardBag(requireActivity(), "1")
            "drivingLicense" -> jumpCardBag(requireActivity(), "2")
            else -> requireActivity().openNativeApp(if (name.startsWith("app:hzbanshi")) name else "app:hzbanshi://$name")
        }
        // Answered as success right after the page is opened, without waiting for the native
        // screen.
        callBack.onSuccess(HashMap<String, Any>())
    }

    /** videoCamera：录像（videoQuality "0" 低、其他高），上传后答复 {url}；上传地址由服务端给出 */
    override fun getvideoCamera(content: String?, vioPath: String?, imgPath: String?, callBack: JsBridgeCallBack) {
        if (!signedIn(callBack)) return
        mcallback[KEY_UPLOAD] = callBack
        // imgPath equal to "0" selects EXTRA_VIDEO_QUALITY 0; any other value selects 1.
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_VIDEO_QUALITY, if (imgPath == "0") 0 else 1)
        requireActivity().startActivityForResult(intent, REQUEST_VIDEO_CAMERA)
    }
    override fun showArrow(showOb: Boolean, callBack: JsBridgeCallBack) {
        ivBack.visibility = if (showOb) View.VISIBLE else View.GONE
        callBack.onSuccess(HashMap<String, Any>())
    }
    /**
     * Both methods pass their last string to idCard as businessNo, each under its own key.
     */
    override fun getPersonCard(personCardStr: String?, backUrl: String?, callBack: JsBridgeCallBack) = idCard("getPersonCard", backUrl, callBack)
    override fun getIdCardPhoto(idCardPhote: String?, callBack: JsBridgeCallBack) = idCard("getIdCardPhoto", idCardPhote, callBack)
    override fun getFirstEnjoyAndThenPayQRCode(callBack: JsBridgeCallBack) = smkRiding(false, callBack)
    override fun getFirstEnjoyAndThenPayAuthorization(callBack: JsBridgeCallBack) = smkRiding(true, callBack)

    /** 法人登录：浙里办法人 ssotoken 换法人 token，ZlbTokenCallback 保存后 updateUserInfo 登录并关闭本页 */
    override fun zlbLegalLogin(legalObjStr: String?, callBack: JsBridgeCallBack) {
        val map = HashMap<String, Any>()
        map["ssotoken"] = legalObjStr ?: ""
        ApiTrueClient.getInstance().service.getLegalPersonToken(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(ZlbTokenCallback(this, requireActivity()))
        // The page is answered at once. The token exchange, login and page close happen later in
        // the callbacks.
        callBack.onSuccess(HashMap<String, Any>())
    }
    override fun faceDetectionImage(currency: FaceDetectionBean?, callBack: JsBridgeCallBack) = faceDetect("faceDetectionImage", currency, callBack)
    /** startVoice：开始语音识别（百度语音） */
    override fun startSpeak(callBack: JsBridgeCallBack) {
        // Clearing first stops text from an earlier session being returned to this one. Success is
        // answered once recording starts, in the granted branch.
        voiceText = null
        permissionHelper.initVoicePermission({
            voiceView.start()
            callBack.onSuccess(HashMap<String, Any>())
        }, {})
    }

    /** endVoice：结束识别，识别出的文字答复 {text} */
    override fun endSpeak(returnSpeak: String?, callBack: JsBridgeCallBack) {
        // The callback is registered before stop. If text has already arrived, answerVoice answers
        // now; otherwise VoiceView's onSuccess will answer later.
        mcallback[KEY_VOICE] = callBack
        voiceView.stop()
        answerVoice()
    }

    /** 标题栏右侧按钮（文字或图标）：有菜单时点按钮弹出菜单，点菜单项答复 {index, itemText}；没有菜单时点按钮答复 */
    private fun showRightButton(text: String?, icon: String?, items: List<SetTitleBarRightButtonBean.ItemListBean>?, callBack: JsBridgeCallBack) {
        // An icon takes priority over text. A value containing "http" is loaded as a URL; any
        // other value goes through Base64Utils.GenerateImage first.
        val button: View = if (!TextUtils.isEmpty(icon)) {
            tvRight.visibility = View.GONE
            ImageUtils.loadUrl(context, if (icon!!.contains("http")) icon else Base64Utils.GenerateImage(icon), R.mipmap.icon_check, ivRight)
            ivRight
        } else {
            ivRight.visibility = View.GONE
            tvRight.text = text
            tvRight
        }
        button.visibility = View.VISIBLE
        // Each call replaces the click listener, so only the latest items and callback are used.
        button.setOnClickListener {
            if (items.isNullOrEmpty()) {
                callBack.onSuccess(HashMap<String, Any>())
                return@setOnClickListener
            }
            val list = RecyclerView(requireContext())
            list.layoutManager = LinearLayoutManager(requireContext())
            // The popup is 150dp wide, and its height follows its content. Passing true makes it
            // focusable, so it closes on a tap outside it.
            val popup = PopupWindow(list, DensityUtil.dip2px(150f), ViewGroup.LayoutParams.WRAP_CONTENT, true)
            list.adapter = WebMenuAdapter(requireContext(), R.layout.item_web_menu, ArrayList(items)).apply {
                onClickListener(View.OnClickListener { v ->
                    popup.dismiss()
                    // The tapped item comes from the row view's tag, and its index is looked up in
                    // the original list, so the third item answers index 2.
                    val item = v.tag as SetTitleBarRightButtonBean.ItemListBean
                    callBack.onSuccess(hashMapOf("index" to items.indexOf(item), "itemText" to item.itemText))
                })
            }
            popup.showAsDropDown(button)
        }
    }

    /**
     * 把服务端保存的值填进页面的表单元素。
     */
    fun setElement(element: HtmlElement, data: HtmlAutoData) {
        // id takes precedence, and name is used only when id is empty.
        val js = if (!TextUtils.isEmpty(element.id)) {
            JavascriptUtils.jsSetValueById(element.id, data.value, data.dataChiper)
        } else {
            JavascriptUtils.jsSetValueByName(element.name, data.value, data.dataChiper)
        }
        webView.evaluateJavascript(js, SetElementCallback())
    }

    // ---- WebPageLoadingListener ----

    override fun onWebPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Values recorded on the previous page are saved as soon as a new page starts loading.
        progressBar.visibility = View.VISIBLE
        saveHtmlInfo()
        // 浙里办个人登录（goto=zlbLogin）：登录后重定向回来的地址带着票据，交给登录页（loginByThird 的 st）并关闭本页
        val ticket = url?.takeIf { it.startsWith("http") }?.let { Uri.parse(it).getQueryParameter("ticket") }
        // Only urls starting with http are parsed. Both a non-empty ticket and "zlbLogin" in the
        // url are needed before the ticket is posted and the page closes.
        if (!ticket.isNullOrEmpty() && url!!.contains("zlbLogin")) {
            LiveEventBus.get<String>(NewLoginActivity.STR_ZLB_LOGIN_RESULT).post(ticket)
            finishPage()
        }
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
        // 自动填写：找出页面的表单元素，向服务端取用户保存过的值
        if (App.instance.isLogin) {
            // The callback receives the script's return value as JSON text, which onElements
            // decodes.
            webView.evaluateJavascript(SCAN_ELEMENTS_JS, ValueCallback { onElements(it) })
        }
    }

    private fun onElements(json: String?) {
        // The reply is read twice. For example, the text "\"[{...}]\"" is first read as a String,
        // and that string is then read as the element list. Any parse failure gives null.
        val list: List<HtmlElement>? = try {
            // evaluateJavascript 给出的是 JSON 编码的字符串
            Gson().fromJson<List<HtmlElement>>(Gson().fromJson(json, String::class.java), object : TypeToken<List<HtmlElement>>() {}.type)
        } catch (e: Exception) {
            null
        }
        if (list.isNullOrEmpty() || activity == null) return
        sElementsList = list
        val types = HashMap<String, Any>()
        // Sends {"types": [...]} with one entry per element, duplicates included.
        types["types"] = list.map { it.type }
        // The cast lets GetHtmlInfoCallback subscribe with a generic Any payload.
        @Suppress("UNCHECKED_CAST")
        (ApiTrueClient.getInstance().service.getHtmlInfo(ApiRequest.getRequestBody(types)) as Observable<ResponseWrapper<Any>>)
            .compose(NetworkScheduler.compose())
            .subscribe(GetHtmlInfoCallback(this, requireActivity()))
    }

    /** 用户在页面上改过的表单值存到服务端，下次自动填写 */
    private fun saveHtmlInfo() {
        val map = mapToService
        // HashMap(map) sends a copy, so later htmlInfo writes do not touch this request's map.
        if (map.isNullOrEmpty() || activity == null || !App.instance.isLogin) return
        ApiTrueClient.getInstance().service.setHtmlInfo(ApiRequest.getRequestBody(HashMap(map)))
            .compose(NetworkScheduler.compose())
            .subscribe(SetHtmlInfoCallback(this, requireActivity()))
    }

    companion object {
        /** 上传结果（UploadPicEvent）里本页的标记 */
        private val UPLOAD_FORM = WebViewFragment::class.java.toString()

        /** mcallback 里等待原生结果的调用 */
        private const val KEY_UPLOAD = "upload"
        private const val KEY_SCAN = "scanCode"
        private const val KEY_CONTACT = "choosePhoneContact"
        private const val KEY_EVALUATE = "evaluate"
        private const val KEY_VOICE = "endVoice"

        /**
         * 页面上可填写的表单元素（id、name、类型：data-type，没有时用 name、id），不含隐藏、密码、文件框；
         * 用户改动的值经 js 桥（htmlInfo）记到 mapToService。
         */
        private const val SCAN_ELEMENTS_JS = "(function(){var r=[],l=document.querySelectorAll('input,textarea,select');" +
            "for(var i=0;i<l.length;i++){var e=l[i],t=e.getAttribute('data-type')||e.name||e.id;" +
            "if(!t||e.type=='hidden'||e.type=='password'||e.type=='file')continue;r.push({id:e.id,name:e.name,type:t});" +
            "(function(t,e){e.addEventListener('change',function(){var p={};p[t]=e.value;" +
            "window.coreyl.pushFun(JSON.stringify({funName:'htmlInfo',param:p}))})})(t,e)}return JSON.stringify(r)})()"
    }
}
