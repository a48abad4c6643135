package com.mitemex.hangzhoubanshi

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.mitemex.h5container.H5CSdk
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import com.mitemex.hangzhoubanshi.domain.bean.MineItemBean
import com.mitemex.hangzhoubanshi.domain.bean.MyNewDetailsBean
import com.mitemex.hangzhoubanshi.domain.bean.NewMyDeomBean
import com.mitemex.hangzhoubanshi.domain.bean.NewSearchMyBean
import com.mitemex.hangzhoubanshi.domain.bean.TaskShowDetailS
import com.mitemex.hangzhoubanshi.domain.bean.UserLicenseBean
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.tool.jupiter.JupiterUtil
import com.mitemex.hangzhoubanshi.tool.launch.InitializeService2
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils

/**
 * 应用入口：保存全局的登录状态、用户信息和页面间传递的跳转数据。
 *
 * Callers use the state both as Kotlin properties (`isLogin`, `userInfo`) and as Java-style
 * accessors (`isLogin()`, `setLogin()`, `getUserInfo()`...). Where both forms are called, the
 * property's JVM accessors are renamed so the explicit functions can carry the Java names.
 */
class App : Application() {

    companion object {
        private lateinit var app: App

        /** Kotlin `App.instance` */
        @get:JvmName("instanceOf")
        val instance: App
            get() = app

        /** Kotlin `App.getInstance()`, Java `App.getInstance()` and `App.Companion.getInstance()` */
        @JvmStatic
        fun getInstance(): App = app

        /** 活体检测返回的最佳人脸照片(base64) */
        @JvmField
        var IMAGEBAST: String? = null
    }

    /** 启动流程中的页面 */
    private val activityList = ArrayList<Activity>()

    /** 登录流程中打开的页面，登录成功后一起关闭 */
    private val loginActivityList = ArrayList<Activity>()

    /** 当前登录用户 */
    @get:JvmName("userInfoProp")
    @set:JvmName("userInfoProp")
    var userInfo: CustomUser? = null

    fun getUserInfo(): CustomUser? = userInfo

    fun setUserInfo(user: CustomUser?) {
        userInfo = user
    }

    /** 是否登录 */
    @get:JvmName("isLoginProp")
    @set:JvmName("isLoginProp")
    var isLogin: Boolean = false

    fun isLogin(): Boolean = isLogin

    fun setLogin(login: Boolean) {
        isLogin = login
    }

    @get:JvmName("loginProp")
    @set:JvmName("loginProp")
    var login: Boolean
        get() = isLogin
        set(value) {
            isLogin = value
        }

    /** 搜索跳转的登录来源："1" 需登录后打开，"2" 需实名后打开 */
    var isSearch: String = ""

    fun setIsSearch(search: String) {
        isSearch = search
    }

    /** 实名流程是否来自银行卡认证 */
    var isBank: String = ""

    fun setIsBank(bank: String) {
        isBank = bank
    }

    /** 登录页是否由登录按钮打开 */
    var isLoginTrue: String = ""

    fun getIsLoginTrue(): String = isLoginTrue

    fun setIsLoginTrue(loginTrue: String) {
        isLoginTrue = loginTrue
    }

    /** 退出登录或头像上传后置为 "1" */
    var isLogout: String = ""

    fun setIsLogout(logout: String) {
        isLogout = logout
    }

    fun setIsLougOut(logout: String) {
        isLogout = logout
    }

    var isLogout1: String = ""

    fun setIsLogout1(logout: String) {
        isLogout1 = logout
    }

    /** H5 登录回调失败后需要重新登录时为 "2" */
    var isMyLogin: String = ""

    fun setIsMyLogin(myLogin: String) {
        isMyLogin = myLogin
    }

    /** 首页广告弹窗是否已关闭 */
    var isAdvert: String = ""

    fun setIsAdvert(advert: String) {
        isAdvert = advert
    }

    /** 登录/实名的来源："1" 普通，"2" 适老化广告，"3" 实名后继续 */
    var isAdvertTo: String = ""

    var isWelcome: String = ""

    /** 外部链接打开：b 为 "1" 时跳转 url */
    var b: String = ""
    var url: String = ""

    var photoType: String = ""

    /** 等待登录/实名后继续打开的应用 */
    var newDetails: MyNewDetailsBean? = null

    var newDemo: NewMyDeomBean? = null

    @get:JvmName("itemDetailsProp")
    var itemDetails: NewSearchMyBean? = null

    fun getItemDetails(): NewSearchMyBean? = itemDetails

    @set:JvmName("mineItemBeanProp")
    var mineItemBean: MineItemBean? = null

    fun setMineItemBean(bean: MineItemBean?) {
        mineItemBean = bean
    }

    /** 我的证照入口 */
    var mineEvic: MineItemBean? = null

    /** 搜索页选中的预约事项 */
    var item: TaskShowDetailS? = null

    /** 用户的所有证照 */
    var userLicenseBeanList: List<UserLicenseBean>? = null

    /** 用户标签 */
    var userTags: ArrayList<String> = ArrayList()

    override fun onCreate() {
        super.onCreate()
        app = this
        ApiTrueClient.getInstance().init()
        // SDKs start only once the user has agreed to the privacy policy; on the first launch
        // WelcomeActivity calls initSDK when the user agrees.
        if (SPUtils.getBoolean("是否同意隐私权", false)) {
            initSDK()
        }
    }

    /**
     * 初始化第三方SDK，只在用户同意隐私协议后调用：首次同意时由 WelcomeActivity 调用，之后每次启动由 onCreate 调用。
     * JupiterUtil.initJupiter(this) (gov/Jupiter SDK, Alipay verify, AMap privacy), H5CSdk.init(this) (X5 WebView)
     * and InitializeService2 (greenDAO, statistics).
     */
    fun initSDK() {
        JupiterUtil.initJupiter(this)
        H5CSdk.init(this)
        startService(Intent(this, InitializeService2::class.java))
    }

    fun addActivity(activity: Activity) {
        activityList.add(activity)
    }

    fun addLoginActivity(activity: Activity) {
        loginActivityList.add(activity)
    }

    /**
     * 关闭登录流程中的所有页面
     */
    fun clearLoginActivity() {
        for (activity in loginActivityList) {
            if (!activity.isFinishing) activity.finish()
        }
        loginActivityList.clear()
    }
}
