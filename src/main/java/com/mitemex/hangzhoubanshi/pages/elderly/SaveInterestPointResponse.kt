/*
 * Once the interest-point save call succeeds, records the KEY_JUMP_INTEREST flag as true in
 * SPUtils; a failed save leaves the flag untouched.
 */
package com.mitemex.hangzhoubanshi.pages.elderly

import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils

class SaveInterestPointResponse(private val activity: MainElderlyActivity) :
    ApiResponse<Any>(activity) {

    override fun success(data: Any?) {
        SPUtils.saveBoolean("KEY_JUMP_INTEREST", true)
    }

    override fun failure(apiError: ApiError) {
    }
}
