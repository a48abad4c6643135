package com.mitemex.hangzhoubanshi.network

import android.content.Context
import androidx.annotation.StringRes
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.mitemex.hangzhoubanshi.R
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Errors met before a response body could be read. code is the HTTP status for the first three
 * (compared with HttpException.code()); the others have codes of their own.
 */
enum class ApiErrorType(val code: Int, @StringRes private val messageId: Int) {
    INTERNAL_SERVER_ERROR(500, R.string.api_error_internal_server),
    BAD_GATEWAY(502, R.string.api_error_bad_gateway),
    NOT_FOUND(404, R.string.api_error_not_found),
    CONNECTION_TIMEOUT(408, R.string.api_error_connection_timeout),
    NETWORK_NOT_CONNECT(499, R.string.api_error_network_not_connect),
    UNEXPECTED_ERROR(700, R.string.api_error_unexpected),
    JSON_SYNTAX_ERROR(800, R.string.api_error_json_syntax);

    fun getApiErrorModel(context: Context): ApiError = ApiError(code, context.getString(messageId))

    companion object {
        /**
         * The ApiError for a failed call, as ApiResponse maps it: 500, 502 and 404 to their
         * models, any other HTTP status from the server's error body, and no response to the
         * network, timeout or unexpected model.
         */
        fun toApiError(e: Throwable, context: Context): ApiError {
            if (e is HttpException) {
                return when (e.code()) {
                    INTERNAL_SERVER_ERROR.code -> INTERNAL_SERVER_ERROR.getApiErrorModel(context)
                    BAD_GATEWAY.code -> BAD_GATEWAY.getApiErrorModel(context)
                    NOT_FOUND.code -> NOT_FOUND.getApiErrorModel(context)
                    else -> try {
                        Gson().fromJson(e.response()?.errorBody()?.charStream(), ApiError::class.java)
                            ?: JSON_SYNTAX_ERROR.getApiErrorModel(context)
                    } catch (exception: JsonSyntaxException) {
                        JSON_SYNTAX_ERROR.getApiErrorModel(context)
                    }
                }
            }
            return when (e) {
                is UnknownHostException, is ConnectException -> NETWORK_NOT_CONNECT
                is SocketTimeoutException -> CONNECTION_TIMEOUT
                else -> UNEXPECTED_ERROR
            }.getApiErrorModel(context)
        }
    }
}
