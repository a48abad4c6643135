/*
 * Holds one stage's configuration fields, with Int and Long fields defaulting to 0 and strings to
 * empty. The stage's attached CityExtraBean entries are kept in extraData.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

class CityStageBean {

    var configAppStageId: Int = 0
    var stagePlatform: String =""
    var stageType: Int = 0
    var platform: String =""
    var softing: Int = 0
    var stageAreaName: String =""
    var createTime: Long = 0
    var id: Int = 0
    var isToSide: Int = 0
    var createName: String =""
    var modifyTime: Long = 0
    var version: String =""
    var status: Int = 0
    var stageArea: String =""
    var displayName: String =""
    var categoryId: Int = 0
    var stagePosition: String =""
    var stageName: String =""
    var maxAppNum: Int = 0

    var createId: String =""

    /**
     * Starts empty and mutable, so entries can be appended in place without a null check.
     */
    var extraData = mutableListOf<CityExtraBean>()
}
