/*
 * Carries client info, params and a token; each defaults to null.
 */
package com.mitemex.hangzhoubanshi.pages.home.bean

data class NewTokenRequest(
    val client: String? = null,
    val clientVersion: String? = null,
    val params: Params? = null,
    val token: String? = null
)
