/*
 * Wraps a JSON string as an OkHttp request body typed application/json in UTF-8.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object OkHttpUtils {

    /**
     * Parsed once and reused for every body.
     */
    private val JSON = "application/json; charset=utf-8".toMediaType()

    /**
     * 以 application/json 发送的请求体
     */
    fun createAppJsonRequestBody(json: String): RequestBody {
        return json.toRequestBody(JSON)
    }
}
