/*
 * Collects user-action tracking records and sends them to the saveUserActionLog endpoint. Each
 * record is either posted at once or handed to StatisticService, which caches it and uploads in
 * batches. The single instance holds a device-info JSON snapshot: init() captures it, and
 * setDeviceClientId() and setLocationToHeader() extend it. Every outgoing request merges that
 * snapshot with an actionList and the stored token. An uploadPolicy of 0 posts view, component and
 * H5 actions in real time, and any other value routes them to the service. StatisticService also
 * calls buildMessage(ActionDO) to rebuild a record from the fields it receives in an Intent.
 */
package com.mitemex.hangzhoubanshi.tool.statistic

import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.other.greenDao.Report
import com.mitemex.hangzhoubanshi.tool.location.LocationAPI
import com.mitemex.hangzhoubanshi.tool.utils.DeviceUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

class StatisticImpl private constructor() {
    /**
     * Snapshot of device fields taken by init(). The upload paths dereference it with !!, so
     * init() must run first. If it has not, the exception is caught and the request is sent with
     * its params but without device info or token.
     */
    private var mDeviceInfo: JSONObject? = null
    /**
     * 0 means each action is posted at once. Any other value, including the default 1, queues the
     * action through StatisticService.
     */
    private var uploadPolicy = 1


    /**
     * The instance is created when LazyHolder is first touched, which happens on the first
     * getInstance() call.
     */
    private object LazyHolder {
        val instance = StatisticImpl()
    }


    /**
     * Builds a new object on every read, so openTime and clientId reflect the moment of the call;
     * init() stores one such snapshot.
     */
    private val deviceInfo: JSONObject
        get() {
            val deviceInfo = JSONObject()
            deviceInfo.put("app", "杭州城市大脑")
            deviceInfo.put("brand", InternalUtils.getNotNullStr(Build.MANUFACTURER))
            deviceInfo.put("client", "android")
            deviceInfo.put("clientVersion", DeviceUtils.getAppVersionName())
            deviceInfo.put("clientId", DeviceUtils.getRegistrationId())
            deviceInfo.put("channel", DeviceUtils.getChannel())
            deviceInfo.put("imei", DeviceUtils.getImei())
            deviceInfo.put("ip", InternalUtils.getIpAddress(App.instance))
            deviceInfo.put("model", InternalUtils.getNotNullStr(Build.MODEL))
            deviceInfo.put("osVersion", InternalUtils.getNotNullStr(Build.VERSION.RELEASE))
            deviceInfo.put("openTime", System.currentTimeMillis().toString())
            return deviceInfo
        }

    fun init() {
        mDeviceInfo = deviceInfo
    }

    fun setUploadPolicy(uploadPolicy: Int) {
        this.uploadPolicy = uploadPolicy
    }

    /**
     * Refreshes only clientId in the stored snapshot, and does nothing if init() has not run yet.
     */
    fun setDeviceClientId() {
        mDeviceInfo?.put("clientId", DeviceUtils.getRegistrationId())
    }

    /**
     * 根据View的Tag进行上报
     *
     * @param view 控件
     */
    fun trackViewEvent(view: View) {
        // Views without the statistic tag are not tracked; the tag value later becomes the
        // record's component.
        if (view.getTag(R.id.view_tag_for_statistic) == null) return
        val action = ActionDO()
        action.view = view
        if (uploadPolicy == 0) {
            uploadRealTime(action)
        } else {
            uploadClever(action)
        }
    }

    /**
     * 根据组件进行上报
     *
     */
    fun trackComponent(component: String) {
        val action = ActionDO()
        action.component = component
        if (uploadPolicy == 0) {
            uploadRealTime(action)
        } else {
            uploadClever(action)
        }
    }

    fun track(eventName: String, eventParams: Map<String, String>) {
        // This method reads the policy from StatisticAPI rather than from the local uploadPolicy
        // field used by the other track methods.
        if (StatisticAPI.uploadPolicy == 0) {
            uploadRealTime(eventName, eventParams)
        } else {
            uploadClever(eventName, eventParams)
        }
    }

    /**
     * 立刻上报
     */
    fun trackImmediately(eventName: String, eventParams: Map<String, String>) {
        uploadRealTime(eventName, eventParams)
    }

    /**
     * 上报你希望的自定义事件
     */
    private fun uploadRealTime(eventName: String, eventParams: Map<String, String>) {
        // The request shape is {params:{actionList:[record]}, token} plus the merged device
        // fields.
        var rst = JSONObject()
        try {
            val params = JSONObject()
            val actionList = JSONArray()
            actionList.put(buildMessage(eventName, eventParams))

            params.put("actionList", actionList)
            rst.put("params", params)
            InternalUtils.mergeJSONObject(mDeviceInfo!!, rst)
            rst.put("token", SPUtils.getString("token"))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        upload(rst.toString())
    }

    private fun buildMessage(eventName: String, eventParams: Map<String, String>): JSONObject {
        val rst = JSONObject()
        for (key in eventParams.keys) {
            rst.put(key, eventParams[key])
        }

        if (eventName == "share") {

        }

        return rst
    }

    /**
     * 极简上传
     */
    private fun uploadClever(eventName: String, eventParams: Map<String, String>) {
        // The message is built here, so its content is fixed now; the service only stores it as a
        // pending Report.
        val intent = Intent(App.instance, StatisticService::class.java)
        intent.putExtra("type", "json")
        intent.putExtra("json", buildMessage(eventName, eventParams).toString())
        App.instance.startService(intent)
    }

    /**
     * 用于H5数据上报
     */
    fun trackH5(action: ActionDO) {
        if (uploadPolicy == 0) {
            uploadRealTime(action)
        } else {
            uploadClever(action)
        }
    }

    /**
     * 极简上传
     */
    private fun uploadClever(action: ActionDO) {
        val intent = Intent(App.instance, StatisticService::class.java)
        // A tagged view takes precedence over action.component. The service rebuilds the record
        // from these extras, so logDateTime and lastComponent are taken when the service runs.
        val component = if (action.view != null) getElementTag(action.view) else action.component
        intent.putExtra("type", "upload")
        intent.putExtra("component", component)
        intent.putExtra("url", action.url)
        intent.putExtra("duration", action.duration)
        intent.putExtra("title", action.title)
        App.instance.startService(intent)
    }

    /**
     * 实时上传
     */
    private fun uploadRealTime(action: ActionDO) {
        var rst = JSONObject()
        try {
            val params = JSONObject()
            val actionList = JSONArray()
            // Resolves the view's tag into component before the record is built, overwriting any
            // component already set.
            if (action.view != null) {
                action.component = getElementTag(action.view)
            }
            actionList.put(buildMessage(action))

            params.put("actionList", actionList)
            rst.put("params", params)
            InternalUtils.mergeJSONObject(mDeviceInfo!!, rst)
            rst.put("token", SPUtils.getString("token"))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        upload(rst.toString())
    }

    /**
     * 批量上传
     */
    fun uploadBatch(list: List<Report>) {
        // All given reports go into one request, each Report.json parsed back into an object; no
        // size limit is applied here.
        var rst = JSONObject()
        try {
            val params = JSONObject()
            val actionList = JSONArray()
            for (report in list) {
                actionList.put(JSONObject(report.json))
            }

            params.put("actionList", actionList)
            rst.put("params", params)
            InternalUtils.mergeJSONObject(mDeviceInfo!!, rst)
            rst.put("token", SPUtils.getString("token"))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        upload(rst.toString())
    }

    /**
     * 创建一条记录
     */
    fun buildMessage(action: ActionDO): JSONObject {
        val rst = JSONObject()

        //埋点时长
        rst.put("loadTime", if (action.duration == 0) "" else action.duration.toString())
        //当前时间
        rst.put("logDateTime", System.currentTimeMillis().toString())
        //请求状态
        rst.put("httpCode", "")
        //滞留时长
        rst.put("stayTime", "")
        //组件id或页面id
        rst.put("component", action.component)
        //跳转前页面
        val lastComponent = SPUtils.getString("lastComponent", "")
        if (lastComponent == "" || lastComponent == action.component) {
            rst.put("lastComponent", "")
        } else {
            rst.put("lastComponent", lastComponent)
        }

        rst.put("tab", StatisticAPI.tab)
        //h5 专用字段
        rst.put("h5url", action.url)
        rst.put("H5Title", action.title)
        return rst
    }

    private fun upload(info: String) {
        // Sends the string as a JSON body on the IO scheduler. The reply body is ignored and a
        // failure is only logged, with no retry.
        val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), info)

        val observable = ApiTrueClient.getInstance().service.saveUserActionLog(body)
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())

        observable.subscribe(object :
            ApiResponse<Any?>(App.instance.applicationContext) {
            override fun success(data: Any?) {}
            override fun failure(apiError: ApiError) {
                Log.w("StatisticImpl", "上传失败：[" + apiError.errCode + "]" + apiError.errMsg)
            }
        })
    }

    fun setLocationToHeader() {

        // With org.json, put(name, null) removes the key, so old location values are dropped
        // first. SPUtils.getLocation() must return at least two entries.
        mDeviceInfo?.apply {
            put("latitude", null)
            put("longitude", null)
            put("userAddress", null)
            val l = SPUtils.getLocation()
            put("latitude", l[0])
            put("longitude", l[1])
            put("userAddress", LocationAPI.userAddress)
        }


    }

    companion object {
        fun getInstance(): StatisticImpl {
            return LazyHolder.instance
        }

        /**
         * Returns null for a null view or for an untagged one.
         */
        fun getElementTag(view: View?): String? {
            return view?.getTag(R.id.view_tag_for_statistic)?.toString()
        }
    }
}
