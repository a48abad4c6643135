/*
 * Lightweight item summary holding id, name, type, guide, flow image, labels, and department and
 * area ids, with a hand-written toString.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class TaskShowItem{
    /**
     * 事项id
     */
    var itemId: Int = 0
    /**
     * 事项名称
     */
    var itemName: String?=null
    /**
     * 事项类型
     */
    var itemType: String?=null
    var appId: Int = 0
    /**
     * rowguid
     */
    var rowguid: String?=null
    /**
     * 办事指南
     */
    var guide: String?=null
    /**
     * 办理流程
     */
    var itemflowImgUrl: String?=null
    /**
     * 关键字
     */
    var labels: String?=null
    /**
     * 部门id
     */
    var deptId: Int = 0
    /**
     * 地区id
     */
    var areaId: Int = 0

    /**
     * Lists all ten properties by hand, so a property added to the class must also be added here
     * to show up.
     */
    override fun toString(): String {
        return "TaskShowItem(itemId=$itemId, itemName=$itemName, itemType=$itemType, appId=$appId, rowguid=$rowguid, guide=$guide, itemflowImgUrl=$itemflowImgUrl, labels=$labels, deptId=$deptId, areaId=$areaId)"
    }

}
