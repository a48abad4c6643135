/*
 * Provides the public entry point for event tracking and hands the work to the StatisticImpl
 * singleton. init must run first: trackH5, trackView and trackComponent do nothing until it sets
 * isInit. track and trackImmediately are gated by a stored privacy-consent flag instead.
 * Components are passed on in two ways, as tags attached to views or as a "lastComponent" value
 * saved through SPUtils.
 */
package com.mitemex.hangzhoubanshi.tool.statistic

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import org.json.JSONException
import kotlin.jvm.JvmStatic

object StatisticAPI {

    /**
     *是否允许调试
     */
    var isDevelopMode = false
    /**
     *是否初始化
     */
    private var isInit = false
    /**
     * Holds the current tab number. init resets it to 1, and getTab and tab return it as a string.
     */
    var mTab = 0

    /**
     *埋点收集周期，每收集多少条发送一次
     */
    var batchUploadCount = 10
    /**
     * 实时上传的埋点策略
     */
    const val UPLOAD_POLICY_REALTIME = 0
    /**
     * 批量上传的埋点策略
     */
    const val UPLOAD_POLICY_BATCH = 1
    /**
     * 上传策略
     */
    var uploadPolicy = UPLOAD_POLICY_BATCH


    @Throws(JSONException::class)
    fun init(application: Application) {
        // config() runs before the policy is passed on, so any values assigned before init are
        // replaced by batch count 3, batch policy and develop mode off.
        config()
        StatisticImpl.getInstance().setUploadPolicy(uploadPolicy)
        StatisticImpl.getInstance().init()
        saveTab(1)
        // The service gets type=clearCache. On API 26 and later it is started as a foreground
        // service.
        val intent = Intent(application, StatisticService::class.java)
        intent.putExtra("type", "clearCache")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.startForegroundService(intent)
        } else {
            application.startService(intent)
        }

        // Set only after setup and the service start succeed. If either throws, the guarded
        // tracking calls stay no-ops.
        isInit = true
    }

    /**
     *设置配置参数
     */
    fun config() {
        batchUploadCount = 3
        uploadPolicy = UPLOAD_POLICY_BATCH
        isDevelopMode = false
    }

    fun toService(context: Context, param: StatisticParam) {

        // A URL containing any of the three markers saves the component as "lastComponent", and
        // any other URL clears it.
        if (param.url.contains("appTemplate")
            || param.url.contains("appModel")
            || param.url.contains("appMultipleService")
        ) {
            startTemplate(param.component)
        } else {
            endTemplate()
        }

        val view = param.view
        // With a view, the component is only attached as a tag for a later trackView. Without a
        // view, it is tracked directly, which does nothing before init.
        if (view != null) {
            injectComponentId(view, param.component)
        } else {
            trackComponent(param.component)
        }
    }

    /**
     * 埋点方法
     *
     * @param eventName   事件名
     * @param eventParams 具体事件元素
     */
    fun track(eventName: String, eventParams: MutableMap<String, String>) {
        // A missing preference counts as consent, so only an explicit false drops the event.
        if (!SPUtils.getBoolean("是否同意隐私权", true)) {
            return
        }
        StatisticImpl.getInstance().track(eventName, eventParams)
    }

    /**
     * 立即发送某事件
     *
     * @param eventName   事件名
     * @param eventParams 具体事件元素
     */
    fun trackImmediately(eventName: String, eventParams: MutableMap<String, String>) {
        if (!SPUtils.getBoolean("是否同意隐私权", true)) {
            return
        }
        StatisticImpl.getInstance().trackImmediately(eventName, eventParams)
    }

    /**
     * Unlike the other view-based calls, this one does not check isInit.
     */
    fun trackAuto(view: View, component: String?) {
        injectComponentId(view, component)
    }

    fun trackH5(url: String, duration: Int, title: String?) {
        if (!isInit) {
            return
        }
        val ado = ActionDO()
        ado.url = url
        ado.duration = duration
        ado.title = title
        StatisticImpl.getInstance().trackH5(ado)
    }

    /**
     * 埋点方法，传入view
     *
     * @param view 点击事件的view
     */
    @JvmStatic
    fun trackView(view: View) {
        if (!isInit) {
            return
        }
        StatisticImpl.getInstance().trackViewEvent(view)
    }

    /**
     * 埋点方法，传入组件类别
     *
     * @param component 组件类别
     */
    fun trackComponent(component: String) {
        if (!isInit) {
            return
        }
        StatisticImpl.getInstance().trackComponent(component)
    }


    fun saveTab(order:Int) {
        mTab = order
    }

    fun getTab() = mTab.toString()
    val tab: String @JvmName("tab") get() = getTab()


    fun startTemplate(component: String) {
        SPUtils.saveString("lastComponent", component)
    }

    fun endTemplate() {
        SPUtils.saveString("lastComponent", "")
    }

    fun injectComponentId(view: View, componentId: String?) {
        // A null componentId stores null under the statistics tag key.
        view.setTag(R.id.view_tag_for_statistic, componentId)
    }



    /**
     *刷新位置信息
     */
    fun refreshLocationInfo() {
        StatisticImpl.getInstance().setLocationToHeader()
    }
}
