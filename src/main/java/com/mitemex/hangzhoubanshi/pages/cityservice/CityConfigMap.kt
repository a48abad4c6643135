/*
 * Holds three mutable lists, one of CityStageBean and two of CityExtraBean, each starting empty.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

class CityConfigMap {
    var stageList: MutableList<CityStageBean> = mutableListOf()
    var listOnMap: MutableList<CityExtraBean> = mutableListOf()
    var listOnTab: MutableList<CityExtraBean> = mutableListOf()
}
