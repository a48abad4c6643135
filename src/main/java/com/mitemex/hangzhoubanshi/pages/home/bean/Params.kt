/*
 * Groups three nullable strings, each defaulting to null, as one value.
 */
package com.mitemex.hangzhoubanshi.pages.home.bean

data class Params(
    val deviceType: String? = null,
    val applicationId: String? = null,
    val url: String? = null
)
