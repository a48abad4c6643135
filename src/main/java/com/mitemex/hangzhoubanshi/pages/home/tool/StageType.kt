/*
 * Names the integer codes for home page stage types, with defaultStage at -1. The codes have gaps,
 * so compare them by constant name and do not use them as array indexes.
 */
package com.mitemex.hangzhoubanshi.pages.home.tool

object StageType {
    const val defaultStage = -1
    const val crossStage = 1
    const val noticeStage = 4
    const val appointStage = 5
    const val hotStage = 6
    const val caseStage = 7
    const val newsStage = 8
    const val bannerStage = 9
    const val bannerStage2 = 10
    const val themeStage = 11
    const val bannerStageAD =13
    const val bannerCarouselStage  =14
    const val threeBannerStage =15
    const val doubleBannerStage =16
    const val nineBlocksStage =19
    const val appListStage =20
    const val buttonStage =22
    const val caseAddrStage =23
    const val articleStage =24
    const val dataStage =25
    const val areaStage =26
    const val smartStage =40
}
