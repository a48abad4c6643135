package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * 事项清单bean
 */
class ItemMatterBean : Serializable {
    var acceptAddressInfo: String? = null // 办理地址 多个地址逗号隔开
    var acceptAddressLocation: String? = null //坐标 英文逗号隔开
    var anticipateDay: Double = 0.toDouble()
    var appId: Long = 0 // appid
    var applyCondition: String? = null // 申请人条件规定
    var applyerMinCount: Double = 0.toDouble()
    var areaId: Double = 0.toDouble() // 区域 是否杭州
    var bl: String? = null // 不良行为事项标识
    var chargeFlag: String? = null // 是否收费
    var collection: Double = 0.toDouble()
    var deptId: Double = 0.toDouble()
    var guide: String? = null // 办事指南说明
    var itemAlias: String? = null // 事项别名
    var itemCaseCount: Double = 0.toDouble()
    var itemCount: String? = null // 现场、网上办件量
    var itemDescription: String? = null // 事项简介

    var itemEvaluateCount: Double = 0.toDouble() // 评论数
    var itemEvaluateStar: Double = 0.toDouble() // 评分
    /**
     * The id is held as a Double, so convert it before using it as an integer key. Whole numbers
     * above 2^53 cannot be held exactly.
     */
    var itemId: Double = 0.toDouble() // 事项id
    var itemName: String? = null // 事项名称
    var itemNo: String? = null // 事项编码
    var itemSource: String? = null // 事项来源：杭州是一张网的事项ID汇总编号(cmpm_pz_backyard)
    var itemType: String? = null // 事项类型：前台事项我的服务  和 后台事行政审批、服务事项、部门职责
    var itemflowImgUrl: String? = null // 审批环节
    var labels: String?= null // 事项标签
    var lawBasis: String? = null  // 法律依据
    var leadDept: String? = null // 主管单位
    var linkTel: String? = null // 咨询电话/监督电话
    var materialInfo: String? = null // 申报材料
    var promiseDay: Double = 0.toDouble()
    var qlDep: String? = null // 权力部门
    var qlKind: String? = null //  权力类型

    var rowguid: String? = null // 事项外网ID
    /**
     * This is a Double, so test it against 1.0 or 0.0. Kotlin rejects == between a Double and an
     * Int literal.
     */
    var status: Double = 0.toDouble() // 事项状态：直接用于搜索事项状态标识0失效，1有效
    var superviseTel: String? = null // 监督电话
    var xingzhenxdrxz: String? = null // 承诺书  暂无
    var yy: String? = null // 有孔   当没有具体事项id时用于传递部门
    var zx: String?= null // 无孔 //当没有具体事项id时用于传递部门

    /**
     * Unlike the other text fields, this starts as an empty string rather than null, so a null
     * check alone won't show it is unset.
     */
    var messageOffline: String? = ""
}
