/*
 * Posts a local file as a multipart form to the given URL, asynchronously, on one shared OkHttp
 * client. Each outcome becomes an UploadPicEvent that carries form and requestCode, so the
 * receiver can match it to its request. The event is posted to RxBus on the activity's UI thread.
 * On success the event carries the downloadUrl passed in, not data from the response.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.app.Activity
import android.util.Log
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.tool.event.UploadPicEvent
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * 上传文件到服务器给出的上传地址（multipart/form-data，文件字段 file），结果以 [UploadPicEvent] 发到 RxBus
 */
object UploadFileUtils {

    /**
     * One client serves every upload, so its connection pool and dispatcher are reused.
     */
    private val client = OkHttpClient()

    /**
     * @param filePath    本地文件路径
     * @param fileName    服务器分配的文件名
     * @param uploadUrl   上传地址
     * @param form        发起上传的页面标记
     * @param requestCode 发起上传时的请求码
     * @param downloadUrl 上传成功后文件的访问地址
     */
    fun uploadMultiFile(
        activity: Activity,
        filePath: String,
        fileName: String,
        uploadUrl: String,
        form: String,
        requestCode: Int,
        downloadUrl: String
    ) {
        // The file is read only when the body is written, so a missing or unreadable file arrives
        // as onFailure rather than as an exception here.
        val file = File(filePath)
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", fileName, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
            .build()
        val request = Request.Builder().url(uploadUrl).post(body).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.w("UploadFileUtils", "上传失败", e)
                post(activity, UploadPicEvent(false, "", form, requestCode))
            }

            override fun onResponse(call: Call, response: Response) {
                // use() closes the response. The body is never read; only the status code decides
                // the outcome. Any non-2xx status gives a failure event with an empty URL.
                response.use {
                    val event = if (it.isSuccessful) UploadPicEvent(true, downloadUrl, form, requestCode)
                    else UploadPicEvent(false, "", form, requestCode)
                    post(activity, event)
                }
            }
        })
    }

    private fun post(activity: Activity, event: UploadPicEvent) {
        // OkHttp callbacks run on a background thread. runOnUiThread moves the post to the main
        // thread, so subscribers can update views.
        activity.runOnUiThread { RxBus.getIntanceBus().post(event) }
    }
}
