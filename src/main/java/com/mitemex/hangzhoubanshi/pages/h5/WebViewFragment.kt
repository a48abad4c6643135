package com.mitemex.hangzhoubanshi.pages.h5

import android.graphics.Bitmap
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
import com.mitemex.h5container.interfances.WebPageLoadingListener
import com.mitemex.h5container.view.H5Container
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.HtmlAutoData
import com.mitemex.hangzhoubanshi.tool.share.ShareAPI
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.user.UserUtil
import com.mitemex.hangzhoubanshi.tool.utils.JavascriptUtils
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import com.tencent.smtt.sdk.WebView
import java.util.HashMap

/**
 * H5容器页：X5 WebView 加载参数 EXTRA_H5_URL，标题栏有返回、关闭、标题、收藏、分享。
 * 参数由 WebViewActivity 放入 arguments：EXTRA_H5_URL、applicationId、isCollected、shareType、shareId。
 */
class WebViewFragment : Fragment(), WebPageLoadingListener {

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

        // 服务页（有应用 id）显示收藏状态
        if (!TextUtils.isEmpty(args.getString("applicationId"))) {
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
     * 用新保存的 token 向服务端取用户信息。
     */
    fun updateUserInfo() {
        UserUtil.updateUserInfoFormNetwork()
    }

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
