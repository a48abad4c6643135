/*
 * Mutable, serializable model of one service item's full detail: time limits, departments, contact
 * numbers, addresses, authorization settings, materials and guide text. Most strings are nullable
 * and start null, while a few start as empty strings, and status starts as "0". toString renders
 * the whole object as JSON through Gson.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import com.google.gson.Gson
import java.io.Serializable

class TaskShowDetailS : Serializable {

    var anticipateDay: Int = 0 // <p>点/箭头  法定时限\承诺时限</p>
    var promiseDay: Int = 0

    var leadDept: String?=null // <p>点/箭头  牵头部门 </p>
    var yy: String?=null // <p>点/箭头  预约\办理官网</p>
    var zx: String?=null
    var superviseTel: String?=null // <p>点/箭头  咨询\投诉电话</p>
    var address: String?=null // <p>点/箭头  办理地址</p>
    var qlDep: String?=null // <p>点/箭头  指导部门</p>
    var bl: String?=null
    /**
     * Starts at 0, which is neither of the two codes listed above, until a value is assigned.
     */
    var serviceType: Int = 0 // <p>1：杭州全省通办、2:跨市通办</p>
    var applicationId: Int = 0

    /**
     * 浙里办标识
     */
    var authOfApp: String=""
    /**
     * 授权方式：
     * 0：无需授权
     * 1：静默授权
     * 2：普通授权
     */
    var userType: Int = 1
    var itemOutputName: String=""
    var areaId: Int = 0
    var groupId: Int = 0
    var viewType: Int = 0 // 事项详情查看类型：0默认 1、查看我的办事记录详情 2、接件（补充资料）

    var messageOffline: String=""

    var appointItemId: Int = 0

    var applyCondition: String?=null

    var appId: String?=null


    /**
     * 指向
     */
    var xingzhenxdrxz: String?=null

    var classify: String=""

    /**
     * 关键字
     */
    var labels: String?=null

    var deptId: String=""

    /**
     * 审核结果审验结果
     */
    var status: String="0"

    var iconUrl2: String=""

    /**
     * 法律依据
     */
    var lawBasis: String=""

    var materialInfo: String?=null

    var acceptAddressInfo: String?=null
    var acceptAddressLocation: String?=null

    /**
     * Held as a Long here, whereas TaskShowItem keeps its item id as an Int.
     */
    var itemId: Long = 0

    /**
     * 办事指南
     */
    var guide: String?=null

    var rowguid: String?=null

    var applyerMinCount: Int = 0

    var itemflowImgUrl: String?=null

    /**
     * 事项图标
     */
    var iconUrl: String?=null

    var linkTel: String?=null

    var isMyFavorite: String?=null

    var chargeFlag: String?=null

    /**
     * 城市大脑事项id 0:非大脑事项  其他：大脑事项
     */
    var isCityBrain: Int = 0


    var catalogId: Int = 0

    var catalogName: String?=null

    var itemName: String?=null
    var itemSource: String?=null
    var itemType: String?=null
    var qlKind: String?=null
    var progressDetailsUrl: String?=null


    /**
     * Builds a new Gson instance on every call. With Gson's default settings null properties are
     * left out of the output, so unset nullable fields do not appear.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
