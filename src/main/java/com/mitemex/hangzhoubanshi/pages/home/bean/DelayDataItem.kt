/*
 * Holds one delay sample; every field is nullable and defaults to null.
 */
package com.mitemex.hangzhoubanshi.pages.home.bean

data class DelayDataItem(
    val dt: String? = null,
    val index: Double? = null,
    val id: String? = null,
    val trafficDelayNumJieDaoPrimary: TrafficDelayNumJieDaoPrimary? = null,
    val speed: Double? = null
)
