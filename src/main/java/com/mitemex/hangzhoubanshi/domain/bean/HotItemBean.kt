/*
 * Holds one service item's details as mutable properties with defaults, so an instance can be
 * filled field by field. Numeric fields start at 0, most strings start at null, and component
 * starts as an empty string. isCityBrain defaults to 2 rather than 0, and classify is a nullable
 * Int, so its absence stays distinguishable from zero.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class HotItemBean {
    var areaId = 0
    var itemId = 0
    var itemName: String? = null
    var itemflowImgUrl: String? = null
    var leadDept: String? = null
    var chargeFlag: String? = null
    var appId = 0
    var component = ""
    var zx: String? = null
    //是否在杭脑:
    var isCityBrain = 2
    var rowguid: String? = null
    var deptId: Long = 0
    var qlKind: String? = null
    var anticipateDay = 0
    var classify: Int? = null
    var qlDep: String? = null
    var labels: String? = null
    var yy: String? = null
    var promiseDay = 0
    var applyerMinCount = 0
    var collection = 0
    var itemNo: String? = null
    var itemType: String? = null
    var guide: String? = null
    var materialInfo: String? = null
    var applyCondition: String? = null
    var superviseTel: String? = null
    var linkTel: String? = null
    var xingzhenxdrxz: String? = null
    var lawBasis: String? = null
    var status = 0
    var itemSource: String? = null
    var acceptAddressInfo: String? = null
    var acceptAddressLocation: String? = null
    var bl: String? = null
}
