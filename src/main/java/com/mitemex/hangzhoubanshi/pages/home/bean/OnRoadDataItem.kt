/*
 * One data point that nests a PrimaryKeys record; every field defaults to null.
 */
package com.mitemex.hangzhoubanshi.pages.home.bean

data class OnRoadDataItem(
    val dt: String? = null,
    val primaryKeys: PrimaryKeys? = null,
    val history: Double? = null,
    val value: Int? = null
)
