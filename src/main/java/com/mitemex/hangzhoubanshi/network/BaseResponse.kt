/*
 * Reply wrapper; its code decides whether data reaches success.
 */
package com.mitemex.hangzhoubanshi.network

data class BaseResponse<T>(var code: Int, var data: T? =null, var msg: String)
