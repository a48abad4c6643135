/*
 * Holds one service item's details as a mutable, Serializable bean in which every field has a
 * default, so an instance can be created empty and filled in field by field. Nullable strings
 * start as null, numeric fields start as 0 and lawBasis starts as an empty string, so readers must
 * null-check most text fields but not the numbers.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class WorkBean : Serializable {
    var itemId: Long = 0

    var itemName: String? = null

    var rowguid: String? = null

    var linkTel: String? = null

    var status: String? = null

    var bl: String? = null

    var superviseTel: String? = null

    var leadDept: String? = null
    var deptId: Long = 0

    //事项流程图
    var itemflowImgUrl: String? = null

    //事项编码
    var itemNo: String? = null

    //设定依据
    var lawBasis: String = ""

    //办理时间
    var promiseDay: Int = 0
    var anticipateDay: Int = 0

    //收费依据
    var chargeFlag: String? = null

    //咨询
    var zx: String? = null

    //收件地点
    var acceptAddressInfo: String? = null
    var acceptAddressLocation: String? = null

    var yy: String? = null

    var xingzhenxdrxz: String? = null

    var applyerMinCount: Int = 0

    //----------------------------------事项基本信息----------------
    var labels: String? = null

    //----------------------------------事项申报信息----------------
    var guide: String? = null // 申报指南
    var applyCondition: String? = null // 受理条件
    var materialInfo: String? = null // 申请材料

    var areaId: Int = 0
    var itemType: String? = null
    /**
     * appId is nullable but defaults to 0, so it is null only when null is assigned explicitly.
     */
    var appId: Int? = 0
    var itemSource: String?= null
    var qlDep: String? = null
    var qlKind: String? = null //职权类型

    var catalogName: String? = null

    //办事进度详情
    var progressDetailsUrl: String? = null
}
