package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 事项详情区分类
 */
class ItemTabs : Serializable {
    // 基本信息内容
    var  baiscInfoTab: LinkedHashMap<String, ItemTabsMessage>? =null
    // 适用性情况
    var  admissibilityTab: LinkedHashMap<String, ItemTabsMessage>? =null
    // 实施依据
    var  implBasisTab: LinkedHashMap<String, ItemTabsMessage>? =null
    // 办事流程
    var  flowTab: LinkedHashMap<String, ItemTabsMessage>? =null
    // 申报材料
    var  materialTab: Material? =null
    // 部门行政权力行使依据
    var lawBasis: ItemTabsMessage? =null
    // 申请条件
    var applyCondition: ItemTabsMessage? =null
    // 承诺期限
    var promiseDay: ItemTabsMessage? =null
    // 法定期限
    var anticipateDay: ItemTabsMessage? =null
    // 联系电话
    var linkTel: ItemTabsMessage? =null
    // 收费信息
    var chargeFlag: ItemTabsMessage? =null
    // 在线申报/跳转链接
    var xingzhenxdrxz: ItemTabsMessage? =null
    // 办理地址
    var acceptAddressInfo:ItemTabsMessage? =null

    // 办事流程图链接
    var flow: ItemTabsMessage? =null

    // 帮助
    var helpList: ArrayList<WorkHelp>? = null

    // 下载材料
    var material: ArrayList<WorkMaterial>? = null

}
