/*
 * Groups four optional lists of dynamic items, each null when absent.
 */
package com.mitemex.hangzhoubanshi.pages.home.bean

data class HomeDynamicBean(
    val onRoadData: List<OnRoadDataItem>? = null,
    val weather: List<WeatherItem>? = null,
    val vegetable: List<VegetableItem>? = null,
    val delayData: List<DelayDataItem>? = null
)
