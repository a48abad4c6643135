/*
 * Runs the launch screen. It checks whether one of five known screen-reader services is enabled
 * and records any deep-link URL. Until the user has agreed, it shows the one-page guide and the
 * privacy dialog. It then routes to the ad page, the elderly main page or the regular main page.
 * The version check and home-data request each post one message to the counting handler from their
 * callbacks, and the launch path, a guide tap or a dialog button supplies the third; navigation
 * runs once the count reaches exactly three. Steps share state through SPUtils keys such as
 * IS_FIRST_LAUNCH and the privacy flag, so the order of writes to them matters.
 */
package com.mitemex.hangzhoubanshi.pages.launch

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.HomeData
import com.mitemex.hangzhoubanshi.domain.bean.VersionCheck
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiNextResponse
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.elderly.MainElderlyActivity
import com.mitemex.hangzhoubanshi.pages.home.bean.HomeStageBean
import com.mitemex.hangzhoubanshi.pages.main.MainActivity
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.DeviceUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.StatusBarUtil
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.PermissionDialogView
import me.jessyan.autosize.AutoSizeCompat

class WelcomeActivity : Activity() {
    private var myDialog: PermissionDialogView? = null
    /**
     * Set by initAdPage when it has started the ad page, so goToNextPage stops instead of also
     * opening a main page.
     */
    private var isShowAdPage: Boolean = false

    // Moves on to the next page once three startup steps have reported in
    var handler: Handler = object : Handler() {
        // Sum of msg.what values. Every sender here posts what = 1, so any three messages trigger
        // navigation. The check uses ==, so a fourth message does nothing, and a path that posts
        // only two messages never navigates through the handler.
        var count: Int = 0
        override fun handleMessage(msg: Message) {
            Log.i("0830","handleMessage")
            count += msg.what
            if (count == 3) goToNextPage()
        }
    }

    companion object {
        /**
         * Renames the property getter on the JVM so it does not clash with the isReaderMode()
         * function below, which would otherwise have the same signature.
         */
        @get:JvmName("isReaderModeProp")
        var isReaderMode = false

        /**
         * Accessor for Java callers; returns the flag computed in onCreate for the current launch.
         */
        fun isReaderMode() = isReaderMode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.instance.addActivity(this)
        // Hides the status bar while the launch screen is shown.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        actionBar?.hide()
        setContentView(R.layout.activity_welcome)
        StatusBarUtil.setDarkMode(this) // 设置沉浸式状态栏
        // Generates the device UUID only when none is stored, so the same value is kept across
        // launches.
        if (TextUtils.isEmpty(SPUtils.getString("PHONE-UUID"))) {
            SPUtils.saveString("PHONE-UUID", DeviceUtils.generateUUID())
        }
        // Kept in the companion object, so other code can read it through isReaderMode(). It is
        // recomputed on every launch.
        isReaderMode = isAccessibilityEnabled()
        Log.i("1644", "读屏是否开启：$isReaderMode")
        if (isReaderMode) doInitByReaderMode()
        else doInit()

    }

    private fun isAccessibilityEnabled(): Boolean {
        val service =
            "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService"
        val serviceShort = "com.google.android.marvin.talkback/.TalkBackService"
        val serviceHW =
            "com.bjbyhd.screenreader_huawei.ScreenReaderService"
        val serviceBLACK =
            "com.android.tback/com.google.android.marvin.talkback.TalkBackService"
        val serviceFDZ =
            "com.dianming.phoneapp/com.dianming.phoneapp.MyAccessibilityService"
        // The setting is a colon-separated list of enabled accessibility service component names,
        // or null when it has never been set.
        val accessibilityEnabled = Settings.Secure.getString(
            this.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        )
        if (accessibilityEnabled != null) {
            val mStringColonSplitter = TextUtils.SimpleStringSplitter(':')
            mStringColonSplitter.setString(accessibilityEnabled)
            while (mStringColonSplitter.hasNext()) {
                val componentName = mStringColonSplitter.next()
                Log.d("WelcomeActivity", "Setting: $componentName")
                // This is a substring match: an entry counts if it contains any of the five names.
                // For example, an entry equal to the short form matches serviceShort.
                if (componentName.contains(service) ||
                    componentName.contains(serviceShort) ||
                    componentName.contains(serviceHW) ||
                    componentName.contains(serviceBLACK) ||
                    componentName.contains(serviceFDZ)
                )
                    return true
            }
        }
        // Reached when the setting is null or no entry matches.
        return false
    }

    private fun doInit() {
        // Defaults to true, so a fresh install takes the guide path until a guide tap after
        // agreeing, or a reader-mode launch, writes false.
        val isFirst = SPUtils.getBoolean("IS_FIRST_LAUNCH", true)
        if (isFirst) {
            initGuideView()
            initPermissionDialog()
            toWhere()
        } else {
            // A returning user who has not agreed gets only the dialog, and no network call runs
            // until a button is pressed.
            val agree = SPUtils.getBoolean("是否同意隐私权", false)
            if (agree) {
                getMaxVersion()
                getHomeDialog()
                requestHomeData()
                getPublicKey()
                toWhere()
                // Third message for this path; the other two come from the getMaxVersion and
                // requestHomeData callbacks. getPublicKey posts none.
                handler.sendEmptyMessage(1)
            } else {
                initPermissionDialog()
            }
        }
    }

    /**
     * Same three-message count as the agreed path. Reader mode shows no guide, so on a first launch
     * the message its tap would send is sent here too, and the first launch ends here.
     */
    private fun doInitByReaderMode() {
        //进行正常的流程
        toWhere()
        getMaxVersion()
        getHomeDialog()
        requestHomeData()
        getPublicKey()
        // Written here, so the next launch skips the guide even though no guide is shown in reader
        // mode.
        SPUtils.saveBoolean("IS_FIRST_LAUNCH", false)
        handler.sendEmptyMessage(1)
    }

    private fun getMaxVersion() {
        ApiTrueClient.getInstance().service
            .checkAppVersion(ApiRequest.getRequestBody(Any()))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<VersionCheck>(this@WelcomeActivity) {
                // The version data is stored only when non-null, but a message is posted either
                // way, so a failed check never blocks startup.
                override fun success(data: VersionCheck?) {
                    Log.e("0830", "正常获取版本")
                    data?.let {
                        CommonUtil.versionCheck = it
                    }
                    //进行正常的流程
                    handler.sendEmptyMessage(1)
                }

                override fun failure(apiError: ApiError) {
                    Log.e("0830", "错误获取版本")
                    //进行正常的流程
                    handler.sendEmptyMessage(1)
                }
            })
    }

    /**
     * 初始化引导页视图列表
     */
    private fun initGuideView() {
        val views: MutableList<View> = ArrayList()
        // There is only one image, so its page is also the last, and the tap handler's last-page
        // branch always applies to it.
        val imgs = intArrayOf(R.drawable.bg_guide_1)
        //设置图片参数
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        for (i in imgs.indices) {
            val iv = ImageView(this)
            iv.layoutParams = params
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            iv.setImageResource(imgs[i])
            views.add(iv)
            iv.setOnClickListener {
                try {
                    when {
                        i == imgs.size - 1 -> {
                            val isAgreement = SPUtils.getBoolean("是否同意隐私权", false)
                            // Tapping before agreeing bypasses the handler count and opens a main
                            // page at once. IS_FIRST_LAUNCH stays true, so the next launch shows
                            // the guide and dialog again.
                            if (!isAgreement) {
                                if (!TextUtils.isEmpty(SPUtils.getString("isElderly"))
                                    && SPUtils.getString("isElderly") == "适老"
                                ) {
                                    startActivity(
                                        Intent(
                                            this@WelcomeActivity,
                                            com.mitemex.hangzhoubanshi.pages.elderly.MainElderlyActivity::class.java
                                        )
                                    )
                                } else {
                                    //进入主页
                                    startActivity(
                                        Intent(
                                            this@WelcomeActivity,
                                            MainActivity::class.java
                                        )
                                    )
                                }
                                BaseActivity.pageStartAnim(this@WelcomeActivity)
                                finish()
                            } else {
                                // sendEmptyMessage only queues the message, so the flag write
                                // below runs before handleMessage. If this tap brings the count to
                                // three, goToNextPage already sees IS_FIRST_LAUNCH as false and
                                // does not return early.
                                handler.sendEmptyMessage(1)
                                SPUtils.saveBoolean("IS_FIRST_LAUNCH", false)
                            }

                        }
                    }

                } catch (e: Exception) {
                    // Any exception from the tap is logged, and the user stays on this screen.
                    Log.w("启动流程", "点击开始体验出错", e)
                }

            }
        }
        findViewById<ViewPager>(R.id.guide_page).visibility = View.VISIBLE
        findViewById<ViewPager>(R.id.guide_page).adapter = ViewPagerAdapter(views)
    }

    /**
     * Each page is a prebuilt view. instantiateItem adds it to the pager and returns the view
     * itself as the key, which is why isViewFromObject compares by identity.
     */
    private inner class ViewPagerAdapter(views: MutableList<View>) : PagerAdapter() {
        private val views: MutableList<View> = views

        override fun destroyItem(container: View, position: Int, any: Any) {
            (container as ViewPager).removeView(views[position])
        }

        override fun getCount(): Int {
            return views.size
        }

        override fun instantiateItem(container: View, position: Int): Any {
            (container as ViewPager).addView(
                views[position],
                0
            )
            return views[position]
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view === any
        }

    }

    private fun initPermissionDialog() {
        myDialog = PermissionDialogView(this, R.style.commDialogStyle)
        val dialog = myDialog ?: return
        // Agree: the flag is saved before clickAgree starts the two counted calls.
        dialog.setYesOnclickListener {
            //同意
            SPUtils.saveBoolean("是否同意隐私权", true)
            clickAgree()
            val isFirst = SPUtils.getBoolean("IS_FIRST_LAUNCH", true)
            // A returning launch has no guide tap, so the dialog supplies the third message. On a
            // first launch, the guide tap supplies it instead.
            if (isFirst.not()) {
                //进行正常的流程
                handler.sendEmptyMessage(1)
            }
            dialog.dismiss()
        }

        // Decline: home data and the public key are still fetched, but the version check and SDK
        // initialisation are skipped.
        dialog.setNoOnclickListener {
            //不同意
            SPUtils.saveBoolean("是否同意隐私权", false)
            requestHomeData()
            getPublicKey()
            dialog.dismiss()
            val isFirst = SPUtils.getBoolean("IS_FIRST_LAUNCH", true)
            // A returning user goes straight to a main page without waiting for the count. On a
            // first launch, a message is posted instead; with requestHomeData's message that makes
            // two, and the later guide tap finds no agreement and opens a main page itself.
            if (isFirst.not()) {
                if (!TextUtils.isEmpty(SPUtils.getString("isElderly"))
                    && SPUtils.getString("isElderly") == "适老"
                ) {
                    //进入适老化主页
                    startActivity(
                        Intent(
                            this@WelcomeActivity,
                            com.mitemex.hangzhoubanshi.pages.elderly.MainElderlyActivity::class.java
                        )
                    )
                } else {
                    //进入主页
                    startActivity(
                        Intent(
                            this@WelcomeActivity,
                            MainActivity::class.java
                        )
                    )
                }
                BaseActivity.pageStartAnim(this@WelcomeActivity)
                finish()
            } else {
                //进行正常的流程
                handler.sendEmptyMessage(1)
            }

        }

        dialog.show()
    }

    private fun clickAgree() {
        // Within this activity, SDK initialisation is called only here, after the user agrees.
        App.instance.initSDK()
        //隐私协议同意时才进行的操作
        getMaxVersion()
        getHomeDialog()
        requestHomeData()
        getPublicKey()
    }

    /**
     * 判断是否有广告页
     */
    private fun initAdPage() {
        // Any non-empty stored advert value counts as an ad to show. This activity then finishes,
        // and the ad page takes over navigation.
        val adv: String = SPUtils.getString("advert")
        if (adv.isNotEmpty()) {
            isShowAdPage = true
            val shortcutIntent = Intent(this, AdvertisementActivity::class.java)
            startActivity(shortcutIntent)
            BaseActivity.pageStartAnim(this)
            finish()
        }
    }

    /**
     * 首页请求
     */
    private fun requestHomeData() {
        ApiTrueClient.getInstance().service.getHomePageData3()
            .compose(NetworkScheduler.compose())
            .subscribe(object :
                ApiNextResponse<ArrayList<HomeStageBean>>(this@WelcomeActivity) {
                override fun onNext(t: ArrayList<HomeStageBean>) {
                    Log.e("0830", "首页数据正常返回")
                    // Replaces the shared home list with the fresh data and caches it as JSON
                    // under newHomeData, which the failure branch reads back.
                    CommonUtil.baseData.clear()
                    CommonUtil.baseData.addAll(t)
                    val cp = HomeData()
                    cp.data = t.toMutableList()
                    SPUtils.saveString("newHomeData", Gson().toJson(cp))
                    //进行正常的流程
                    handler.sendEmptyMessage(1)
                }

                override fun failure(apiError: ApiError) {
                    Log.e("0830", "首页数据错误返回：${apiError.errMsg}")
                    ToastTool.showToastInfo(this@WelcomeActivity, "请检查网络链接")
                    CommonUtil.baseData.clear()
                    // With no cached JSON, the shared list stays empty. Either way one message is
                    // posted, so startup continues offline.
                    if (SPUtils.getString("newHomeData") != "") {
                        val cp =
                            Gson().fromJson(
                                SPUtils.getString("newHomeData"),
                                HomeData::class.java
                            )
                        CommonUtil.baseData.addAll(cp.data)
                    }
                    //进行正常的流程
                    handler.sendEmptyMessage(1)
                }
            })
    }

    private fun getPublicKey() {
        ApiTrueClient.getInstance().service.getPublicKey()
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<String>(this@WelcomeActivity) {
                // Stores the key, or an empty string when it is missing or the call fails, so a
                // key from an earlier launch is overwritten. No message is posted, so navigation
                // does not wait for this call.
                override fun success(data: String?) {
                    if (!TextUtils.isEmpty(data)) {
                        //保存公钥
                        SPUtils.saveString("rsaPublicKey", data)
                    } else SPUtils.saveString("rsaPublicKey", "")
                }

                override fun failure(apiError: ApiError) {
                    SPUtils.saveString("rsaPublicKey", "")
                }
            })
    }

    private fun goToNextPage() {
        // Reader mode skips the first-launch guard and the ad page and goes straight to a main
        // page.
        if (!isReaderMode) {
            val isFirst = SPUtils.getBoolean("IS_FIRST_LAUNCH", true)
            // Returns without navigating while IS_FIRST_LAUNCH is still true.
            if (isFirst) return
            //如果是从推送进来不显示广告页
            if (SPUtils.getString("消息推送") != "从首页打开详情") {
                initAdPage()
            }
            //有广告跳转就不再跳转
            if (isShowAdPage) return
        }

        // Same routing rule as the guide tap and the decline button. isElderly must equal the
        // literal compared here to open the elderly main page; an empty or any other value opens
        // MainActivity.
        if (!TextUtils.isEmpty(SPUtils.getString("isElderly"))
            && SPUtils.getString("isElderly") == "适老"
        ) {
            //进入适老化主页
            startActivity(Intent(this, MainElderlyActivity::class.java))
        } else {
            //进入主页
            startActivity(Intent(this, MainActivity::class.java))
        }
        BaseActivity.pageStartAnim(this)
        finish()
    }

    private fun getHomeDialog() {
    }

    private fun toWhere() {
        val intent: Intent = intent
        // Only VIEW intents change the App fields. With a data URI, b becomes "1" and url takes
        // the url query parameter, or an empty string if it is absent. Without a URI, b becomes
        // "0". Other launches leave both fields as they were.
        if (intent.action == Intent.ACTION_VIEW) {
            val uri: Uri? = intent.data
            if (uri != null) {
                App.instance.b = "1"
                App.instance.url = uri.getQueryParameter("url") ?: ""
            } else {
                App.instance.b = "0"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the App launch flags when this screen is destroyed.
        App.instance.isAdvert = ""
        App.instance.isWelcome = ""
        finish()
    }

    override fun getResources(): Resources {
        try {
            // Reapplies the auto-size density to the global resources on every lookup. A failure
            // is only logged, and the unadjusted resources are returned.
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        } catch (e: Exception) {
            Log.e("AndroidAutoSize", e.message, e)
        }
        return super.getResources()
    }
}
