package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * Serializable, so any added field type must be serializable too. Nullable strings start as null
 * and ints as 0.
 */
class TaskShowDetail : Serializable {

    /**
     * 事项静态页面
     */
    var progressDetailsUrl: String? = null
    var bl: String? = null
    var acceptAddressLocation: String? = null
    var acceptAddressInfo: String? = null       //窗口地址
    var applyerMinCount: Int = 0   //必报材料个数
    var promiseDay: Int = 0    //承诺期限
    var zx: String? = null// 网上预约
    var qlKind: String? = null  //办事结果类型  CX 承诺件 XZXK 行政许可 XZZF 行政处罚BGGL 便民服务  QZCS  强制措施  XZQZ  行政确认 XZJL 行政奖励
    var linkTel: String? = null   // 联系电话
    var qlDep: String? = null     //权力部门ID
    var appId: String? = null
    var chargeFlag: String? = null//是否收费
    var xingzhenxdrxz: String? = null//行政相对人性质
    var yy: String? = null //网上预约、
    var superviseTel: String? = null // 投诉电话、
    var applyCondition: String? = null // 办事条件、 办事条件
    var labels: String? = null // 事项标签； 事项标签 (例如:MANY:多办事项,HOT:热门事项,HY:会议事项,
    var itemSource: String? = null // 来源；来源(DEPT:一窗受理事项,SELF:获取后台新增事项) 事项来源
    var itemType: String? = null // 事项类型  事项类型 判断是否为普通事项或者子项（例如:NORMAL、SUB、ADDTASK
    var rowguid: String? = null // 审批业务请求唯一标识  受理编号
    /**
     * Stored as Int, so any leading zero in a code would be lost.
     */
    var areaId: Int = 0  //区域id(例如:330109) 业务办理区划代码
    var itemflowImgUrl: String? = null // 事项办理流程图Url
    var deptId: Int = 0  //部门id(例如:11217123)  部门ID
    var itemId: Int = 0   //事项id(例如:5862370) 事项ID
    var itemName: String? = null // 事项名称(例如:示范) 事项名称
    var anticipateDay: Int = 0//预计时间
    var materialInfo: String? = null //申报材料信息(例如:收件:护照原件 | 复印件:护照)
    var leadDept: String? = null
    var guide: String? = null //网上引导 guide
    /**
     * The only non-null String here; it defaults to empty rather than null.
     */
    var lawBasis: String = ""
}
