/*
 * Holds a mutable pair of error code and error message.
 */
package com.mitemex.hangzhoubanshi.network

data class ApiError(
    var errCode: Int,
    var errMsg: String
)
