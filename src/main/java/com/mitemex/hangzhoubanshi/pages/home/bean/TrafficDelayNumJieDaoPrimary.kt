package com.mitemex.hangzhoubanshi.pages.home.bean

//机动车延误
data class TrafficDelayNumJieDaoPrimary(
    val requestTime: String? = null,
    val name: String? = null
)
