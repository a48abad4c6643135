/*
 * Process-wide holder for mutable state and constants shared between pages: navigation targets,
 * location and area choices, cached home data, preference keys and permission request codes. It
 * also has helpers for the app version name and for reading asset text. Every var lives in this
 * single object, so values last only as long as the process, and any page can change them with no
 * synchronization. Several properties rename their generated JVM accessors with JvmName so that
 * explicit getter functions of the same name can sit beside them.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.content.Context
import android.content.Intent
import com.mitemex.hangzhoubanshi.domain.bean.HomeDialogBean
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.domain.bean.VersionCheck
import com.mitemex.hangzhoubanshi.pages.area.AreaBean
import com.mitemex.hangzhoubanshi.pages.cityservice.CityBean
import com.mitemex.hangzhoubanshi.pages.home.bean.HomeStageBean

object CommonUtil {

    /**
     * 我的页面，我的应用，删除模式，最小展示的App的数量
     */
    const val MY_APP_MIN_COUNT = 5
    /**
     * 第一次安装启动APP
     */
    var firstStartApp :Boolean = false

    const val STRING_APPLICATION_DOWN = "服务维护中, 敬请期待"


    /**
     * 首页二次弹窗
     */
    var homeDialog : HomeDialogBean? = null

    /**
     * 版本升级
     */
    var versionCheck : VersionCheck? = null

    /**
     * 跳转地址
     */
    var jumpUrl : String? = null

    const val ENTRANCE_HOME = "home"
    const val ENTRANCE_SERVICE = "service"
    const val ENTRANCE_ALL_APP = "allapp"
    const val ENTRANCE_SEARCH = "search"

    /**
     * 是否是APP第一次启动的标记
     */
    var isFirst = true

    /**
     * 是否清理缓存数据
     */
    var clearStorage = false

    /**
     * 是否选择地区
     */
    var chooseArea = false

    /**
     * 是否定位成功了
     */
    @get:JvmName("isLocationSucceedProp")
    @set:JvmName("setLocationSucceedProp")
    var isLocationSucceed = false

    /**
     * The property's accessors are renamed to the ...Prop forms, so these two functions can keep
     * the plain isLocationSucceed and setLocationSucceed JVM signatures without a declaration
     * clash.
     */
    fun isLocationSucceed(): Boolean = isLocationSucceed

    fun setLocationSucceed(succeed: Boolean) {
        isLocationSucceed = succeed
    }

    /**
     * Only the getter is renamed, because getMaxAppNum below would otherwise collide with it; the
     * generated setter keeps the name setMaxAppNum.
     */
    @get:JvmName("maxAppNumProp")
    var maxAppNum = 0

    fun getMaxAppNum(): Int = maxAppNum

    /**
     * 区域选择
     */
    var areaBean:AreaBean?  = null

    /**
     * services
     */
    @get:JvmName("baseDataProp")
    var baseData : MutableList<HomeStageBean> = arrayListOf()

    /**
     * Returns the shared list itself, so changes made by a caller change the cached data seen by
     * every page.
     */
    fun getBaseData(): MutableList<HomeStageBean> = baseData

    /**
     * home frequently app
     */
    var homeFrequentStage : List<HomeFrequentStage> = arrayListOf()

    /**
     * 跳转意图
     */
    var jumpIntent : Intent? = null

    var mobile : String = ""

    /** 当前手机号*/
    var alipayMobile : String = ""

    /** 重定向的场景类型*/
    var inputType: String = ""

    var ststus:String  = ""

    /** 用于缓存区县跳转参数*/
    var KEY_AREA = "-1"
    /** 用于缓存区县中文跳转参数*/
    var KEY_AREA_NAME = "KEY_AREA_NAME"
    /** 用于缓存镇街跳转参数*/
    var KEY_STREET = "-1"
    /** 用于缓存镇街中文跳转参数*/
    var KEY_STREET_NAME = "KEY_STREET_NAME"

    /** home页显示area名称 */
    @get:JvmName("areaNameProp")
    var areaName = ""

    fun getAreaName(): String = areaName

    /** 记录当前滑动的高度 */
    var positionY = 0

    /**
     * 地区信息
     */
    var mapAreaList: MutableList<AreaBean> = arrayListOf()
    /**
     * 城市信息
     */
    var cityList: MutableList<CityBean> = arrayListOf()
    /**
     * 地区选择
     */
    var CHANGE_AREA = false

    /**
     * 记录上次登录的手机号
     */
    const val KEY_LAST_LOGIN_PHONE = "KEY_LAST_LOGIN_PHONE"

    const val KEY_APPOINTMENT_INFO = "KEY_APPOINTMENT_INFO"

    const val KEY_USER_ID = "KEY_USER_ID"

    const val KEY_JUMP_INTEREST = "KEY_JUMP_INTEREST"

    /**
     * 是否显示高频智能导办
     */
    const val KEY_SHOW_SMART_STAGE = "KEY_SHOW_SMART_STAGE"

    /**
     * 活体检测请求
     */
    const val PERMISSION_FACE = 0x1001
    /**
     * The request codes must stay distinct from each other so a permission result can be matched
     * to the request that asked for it.
     */
    const val PERMISSION_LOCATION = 0x1004
    const val PERMISSION_REAL_NAME = 0x1002


    const val KEY_CODE = "KEY_CODE"

    const val KEY_TITLE = "KEY_TITLE"


    /**
     * 是否展示智能导办入口
     */
    var showInterest = true




    /**
     * Returns the versionName, not the version code. It falls back to an empty string when the
     * package lookup throws.
     */
    fun getAppCode(context:Context):String{
        val pm  = context.packageManager
        var code = ""
        try {
            val pi =pm.getPackageInfo(context.packageName,0)
            // A null versionName fails Kotlin's null check on this assignment; the catch handles
            // that too, and code stays empty.
            code = pi.versionName
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }

        return code
    }

    /**
     * 横推 智能导办
     */
     var aiService = "https://ai-service.example/hcswebapp/mobile?ans_channel=app_channel&entry_type=service"

    /**
     * 读取 assets 下的文本文件（UTF-8）
     */
    fun readFileFromAssets(context: Context, fileName: String): String {
        // use closes the reader even if reading fails. A missing asset throws IOException to the
        // caller, because nothing here catches it.
        return context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
    }


}
