/*
 * On a successful save response, sets KEY_JUMP_INTEREST to true in preferences; a failure leaves
 * that flag as it was.
 */
package com.mitemex.hangzhoubanshi.pages.main

import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils

class MainActivitySaveUserInterestPoint(private val activity: MainActivity) :
    ApiResponse<Any>(activity) {
    override fun failure(apiError: ApiError) {
    }

    override fun success(data: Any?) {
        SPUtils.saveBoolean("KEY_JUMP_INTEREST", true)
    }
}
