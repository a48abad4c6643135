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
import com.dranodor.paysdk.api.SMKPayApiImpl
import com.dranodor.paysdk.listener.IUIListener
import com.dranodor.paysdk.model.SMKOrder
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.LinkedTreeMap
import com.jeremyliao.liveeventbus.LiveEventBus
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
import com.mitemex.hangzhoubanshi.tool.utils.MegLiveStartActivity
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import com.mitemex.hangzhoubanshi.ui.activities.OnlinePayActivity
import com.megvii.newidcard.activity.OcrStartActivity
import com.megvii.newidcard.bean.OcrOfResultBean
import com.torvalio.idcard_face_verification.activity.FaceVerificationActivity
import com.torvalio.idcard_face_verification.response.VerifyFaceResponse
import com.valrobex.open.auth.IUiListener
import com.valrobex.open.auth.UiError
import com.valrobex.open.openapi.SMKAPIFactory
import com.tencent.smtt.sdk.WebView
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.alert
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

    /** 人脸识别（MegLiveStartActivity）、身份证识别（OcrStartActivity）、有盾认证（FaceVerificationActivity）的请求码 */
    val REQUEST_FACE = 0x3003
    val REQUEST_ID_CARD = 0x3004
    val REQUEST_YOU_DUN = 0x3005

    /** SMKPayApiImpl 拉起市民卡支付（APP 或 H5 收银台）的请求码 */
    val SMK_PAY_REQUEST_CODE = 9625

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
            SMK_PAY_REQUEST_CODE -> SMKPayApiImpl(requireActivity(), false).onActivityResultData(requestCode, resultCode, data, SmkPayResult())
            H5Constants.YLBSDK_PAY_REQUEST_CODE -> {
                val result = data?.getStringExtra(H5Constants.EXTRA_YLBSDK_RESULT)
                if (resultCode == Activity.RESULT_OK && result != null) {
                    (mcallback.remove("pay") as JsBridgeCallBack?)?.onSuccess(payResult(result))
                } else {
                    failPending("pay", "未支付")
                }
            }
            REQUEST_FACE -> {
                val passed = resultCode == Activity.RESULT_OK && data?.getStringExtra("status") == "success"
                (mcallback.remove("faceDetection") as JsBridgeCallBack?)?.let {
                    if (passed) it.onSuccess(HashMap<String, Any>()) else it.onFail(500, "人脸识别未通过")
                }
                (mcallback.remove("faceDetectionImage") as JsBridgeCallBack?)?.let {
                    if (passed) it.onSuccess(hashMapOf("image" to App.IMAGEBAST)) else it.onFail(500, "人脸识别未通过")
                }
            }
            REQUEST_ID_CARD -> {
                val ocr = Gson().fromJson(data?.getStringExtra("ocrOfResult"), OcrOfResultBean::class.java)
                for (key in arrayOf("getIdCardPhoto", "getPersonCard")) {
                    val callBack = mcallback.remove(key) as JsBridgeCallBack? ?: continue
                    if (ocr != null && ocr.authenResult == "success") {
                        callBack.onSuccess(Gson().fromJson(Gson().toJson(ocr), HashMap::class.java))
                    } else {
                        callBack.onFail(500, "身份证识别未完成" + (ocr?.errorCode?.let { "[$it]" } ?: ""))
                    }
                }
            }
            REQUEST_YOU_DUN -> {
                val callBack = mcallback.remove("youDun") as JsBridgeCallBack?
                val response = data?.getSerializableExtra("returnDateJson") as VerifyFaceResponse?
                when {
                    response?.auth_result == "success" -> callBack?.onSuccess(Gson().fromJson(Gson().toJson(response), HashMap::class.java))
                    response?.process_result == "success" -> callBack?.onFail(500, "认证未通过")
                    else -> callBack?.onFail(500, "认证未完成")
                }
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

    /** 市民卡账户支付：按页面的订单拉起市民卡支付（未装市民卡APP时为 H5 收银台 H5PayActivity），结果在 onActivityResult 答复 */
    override fun payCitizenCard(currency: PayCitizenCardBean?, callBack: JsBridgeCallBack) {
        if (currency == null) {
            callBack.onFail(500, "订单信息为空")
            return
        }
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
        override fun onProcess() = answer(true, "支付处理中")
        override fun onSuccess() = answer(true, "支付成功")
        override fun onFail() = answer(false, "支付失败")
        override fun onCancel() = answer(false, "取消支付")

        private fun answer(paid: Boolean, msg: String) {
            val callBack = mcallback.remove("smkAccountPay") as JsBridgeCallBack?
            if (callBack != null) {
                if (paid) callBack.onSuccess(hashMapOf("msg" to msg)) else callBack.onFail(500, msg)
                return
            }
            val order = webView.payOrder ?: return
            webView.payOrder = null
            val next = if (paid) order.callBackUrl else order.quitUrl
            if (next.isNotEmpty()) webView.loadUrl(next)
        }
    }

    /** 收银台支付：OnlinePayActivity（订单在 extra_ylbsdk_msg），结果 extra_ylbsdk_result 在 onActivityResult 答复 */
    override fun jsCallPay(currency: PayOfExhibition?, callBack: JsBridgeCallBack) {
        mcallback["pay"] = callBack
        val intent = Intent(requireActivity(), OnlinePayActivity::class.java)
        intent.putExtra(H5Constants.EXTRA_YLBSDK_MSG, currency?.toJson())
        requireActivity().startActivityForResult(intent, H5Constants.YLBSDK_PAY_REQUEST_CODE)
    }

    /** 收银台的结果：json 对象按字段答复，其他文字（如 "ok"）放在 result 下 */
    private fun payResult(result: String): HashMap<String, Any?> = try {
        Gson().fromJson(result, HzbsPayResultTypeToken().type)
    } catch (e: JsonSyntaxException) {
        hashMapOf("result" to result)
    }

    /** 先享后付授权、乘车码：市民卡 SDK 以当前用户绑卡 / 取乘车码 */
    private fun smkRiding(bind: Boolean, callBack: JsBridgeCallBack) {
        val userId = App.instance.userInfo?.custUserId
        if (userId == null) {
            callBack.onFail(500, "请先登录")
            return
        }
        val listener = object : IUiListener {
            override fun onComplete(obj: Any?) {
                val json = if (obj is JSONObject) obj.toString() else Gson().toJson(obj)
                callBack.onSuccess(Gson().fromJson(json, HashMap::class.java) ?: HashMap<String, Any>())
            }

            override fun onError(uiError: UiError) = callBack.onFail(uiError.errorCode, uiError.errorDetail ?: uiError.errorMessage)
            override fun onCancel() = callBack.onFail(500, "已取消")
        }
        val api = SMKAPIFactory.createWXAPI(requireActivity(), "N300008")
        if (bind) api.bindCard(requireActivity(), userId.toString(), listener) else api.getRidingQRCode(requireActivity(), userId.toString(), listener)
    }

    /** 人脸识别：MegLiveStartActivity 按页面给的姓名、身份证号做活体比对 */
    private fun faceDetect(key: String, bean: FaceDetectionBean?, callBack: JsBridgeCallBack) {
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
        mcallback[key] = callBack
        val intent = Intent(requireActivity(), OcrStartActivity::class.java)
        intent.putExtra("businessNo", businessNo)
        intent.putExtra("accessToken", SPUtils.getString("token", ""))
        requireActivity().startActivityForResult(intent, REQUEST_ID_CARD)
    }

    /** 有盾认证：FaceVerificationActivity，actionType "1" 身份证识别、"2" 人脸认证，答复其 VerifyFaceResponse */
    private fun youDun(actionType: String, bean: YouDunFaceDetectionBean?, callBack: JsBridgeCallBack) {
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

    override fun jsCallChooseImage(currency: ChooseImageBean?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallDownLoadFile(currency: DownLoadFileBean?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallScanCode(callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallGetLocation(callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallOpeanMap(currency: OpenMapBean?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallShare(currency: ShareBean?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun jsCallFaceDetection(currency: FaceDetectionBean?, callBack: JsBridgeCallBack) = faceDetect("faceDetection", currency, callBack)
    override fun jsCallYouDunFaceDetection(currency: YouDunFaceDetectionBean?, callBack: JsBridgeCallBack) = youDun("2", currency, callBack)
    override fun jsCallYouDunIDCard(currency: YouDunFaceDetectionBean?, callBack: JsBridgeCallBack) = youDun("1", currency, callBack)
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
        callBack.onSuccess(HashMap<String, Any>())
    }
    override fun startSpeak(callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun endSpeak(returnSpeak: String?, callBack: JsBridgeCallBack) = unsupported(callBack)
    override fun faceDetectionImage(currency: FaceDetectionBean?, callBack: JsBridgeCallBack) = faceDetect("faceDetectionImage", currency, callBack)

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
        // 浙里办个人登录（goto=zlbLogin）：登录后重定向回来的地址带着票据，交给登录页（loginByThird 的 st）并关闭本页
        val ticket = url?.takeIf { it.startsWith("http") }?.let { Uri.parse(it).getQueryParameter("ticket") }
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
    }
}
