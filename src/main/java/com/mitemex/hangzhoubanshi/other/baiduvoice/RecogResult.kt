/*
 * Parses the params JSON of a speech-recognition callback into error codes, a result type and
 * candidate strings, which the getters then classify.
 */
package com.mitemex.hangzhoubanshi.other.baiduvoice

import org.json.JSONObject

/**
 * 百度语音识别回调参数的解析结果（asr.partial / asr.finish 事件的 params JSON）
 */
class RecogResult {
    var resultsRecognition: Array<String> = arrayOf()
    var resultType: String? = null
    /**
     * Starts at -1, so an instance not built by parseJson reports hasError; optInt gives 0 for a
     * missing key.
     */
    var error = -1
    var subError = -1

    fun hasError(): Boolean = error != 0

    val isFinalResult: Boolean
        get() = resultType == "final_result"

    val isPartialResult: Boolean
        get() = resultType == "partial_result"

    val isNluResult: Boolean
        get() = resultType == "nlu_result"

    companion object {
        @JvmStatic
        fun parseJson(jsonStr: String?): RecogResult {
            val result = RecogResult()
            // Null parses as an empty object, giving error 0, resultType "" and no candidates;
            // invalid JSON throws JSONException.
            val json = JSONObject(jsonStr ?: "{}")
            result.error = json.optInt("error")
            result.subError = json.optInt("sub_error")
            result.resultType = json.optString("result_type")
            val arr = json.optJSONArray("results_recognition")
            if (arr != null) {
                // Keeps the array's length, reading each entry with optString.
                result.resultsRecognition = Array(arr.length()) { arr.optString(it) }
            }
            return result
        }
    }
}
