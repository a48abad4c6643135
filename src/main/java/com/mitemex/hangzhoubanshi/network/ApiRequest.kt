/*
 * Wraps any request parameters in a CRequestBody, logs the wrapper and serializes it with one
 * shared Gson instance. OkHttpUtils then turns that JSON into an OkHttp request body, so callers
 * pass bare params and never build the envelope themselves.
 */
package com.mitemex.hangzhoubanshi.network

import android.util.Log

import com.google.gson.Gson
import com.mitemex.hangzhoubanshi.tool.utils.OkHttpUtils

import okhttp3.RequestBody

class ApiRequest {

    companion object {
        private val gson = Gson()
        fun getGson(): Gson {
            return gson
        }

        //请求参数
        fun getRequestBody(params: Any): RequestBody {
            val json = getGson().toJson(setBody(params = params))
            return OkHttpUtils.createAppJsonRequestBody(json)
        }
        //请求body
        private fun setBody(params: Any): CRequestBody {
            val requestBody = CRequestBody()
            requestBody.params = params
            Log.i("http", "请求参数：$requestBody")
            return requestBody
        }

    }

}
