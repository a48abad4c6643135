/*
 * Holds one weather reading as text: area code, weather, time, temperature.
 */
package com.mitemex.hangzhoubanshi.pages.home.bean

/**
 * Every field defaults to null when absent.
 */
data class WeatherItem(
    val adcode: String?= null,
    val weatherStr: String?= null,
    val ldateTime: String?= null,
    val tem: String? = null
)
