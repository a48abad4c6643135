package com.mitemex.hangzhoubanshi.pages.area

/**
 * Desc : 街道bean
 * Name : StreetBean
 */
class StreetBean{
    /**
     * This id is compared as a string against ChooseAreaActivity.streetId when the adapter marks
     * the selected row.
     */
    var id: Int = 0//街道id
    var streetName: String = ""//街道名称
    var areaId: Int = 0//区县id
    var streetCode: String = ""//街道代码
    var softing: Int = 0
}
