/*
 * Holds the intent-extra keys and the request codes for ylb-sdk login and payment that the h5
 * screens share.
 */
package com.mitemex.hangzhoubanshi.pages.h5

object H5Constants {
    const val EXTRA_H5_URL = "extra_h5_url"
    const val EXTRA_YLBSDK_MSG = "extra_ylbsdk_msg"
    const val EXTRA_YLBSDK_RESULT = "extra_ylbsdk_result"
    const val YLBSDK_LOGIN_REQUEST_CODE = 777//ylb-sdk登录请求code
    const val YLBSDK_PAY_REQUEST_CODE = 666//ylb-sdk支付请求code
}
