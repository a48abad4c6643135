/*
 * Holds one area's codes, name, text coordinates and optional street list.
 */
package com.mitemex.hangzhoubanshi.pages.area

class AreaBean {
    var adcode: String = ""
    var areaName: String = ""
    var areaId: Int = 0
    var latitude: String = "0.0"
    var longitude: String = "0.0"
    var streetList: List<StreetBean>? = null
}
