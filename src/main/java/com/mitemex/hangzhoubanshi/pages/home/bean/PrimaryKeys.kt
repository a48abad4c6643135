/*
 * Four nullable string keys, each defaulting to null, nested inside OnRoadDataItem.
 */
package com.mitemex.hangzhoubanshi.pages.home.bean

data class PrimaryKeys(
    val gtype: String? = null,
    val ctype: String? = null,
    val stime: String? = null,
    val gname: String? = null
)
