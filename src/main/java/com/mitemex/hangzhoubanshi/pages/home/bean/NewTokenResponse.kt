/*
 * Holds an error code, a value and a data string; each may be null.
 */
package com.mitemex.hangzhoubanshi.pages.home.bean

data class NewTokenResponse(
    val errorCode: String? = null,
    val value: String? = null,
    val data: String? = null
)
