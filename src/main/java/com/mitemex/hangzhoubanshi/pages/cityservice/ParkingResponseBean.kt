/*
 * Holds one parking lot record as mutable properties with defaults, so any field missing from the
 * data keeps its default: text fields start empty, while id and the create and modify times start
 * at zero.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

class ParkingResponseBean {
    var createTime: Long = 0
    var id = 0
    var modifyTime: Long = 0
    var isAccessState = ""
    var parkingType = "" //停车场类型
    var distance = ""
    var freeType =
        "" // 收费类型
    var parkingId = ""
    var freeBerth = "" // 剩余车位
    var yxpd = ""
    var parkingAddress = "" //停车场地址
    var parkingCode = ""
    var parkingName = ""
    var billingStatus = ""
    var areaCode = ""
    var recordStatus = ""
    var openBerth = ""
    var totalBerth = ""
    var gmapX = "" //高德经度
    var gmapY = "" //高德纬度
    var isAfterPayment = ""
    var openTime = ""
}
