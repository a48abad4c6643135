/*
 * Holds the details of one item: where and how to apply, departments, phone numbers, guides,
 * labels and flags. Most fields are nullable strings, while the fields typed Any? take whatever
 * value they are given, so they need a type check before use.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class CoreItemBean {

 var acceptAddressInfo: String? = null
 var acceptAddressLocation: Any? = null
 var anticipateDay: String? = null
 var appId: Int = 0
 var applyCondition: String? = null
 var applyerminCount: Int = 0
 var areaId: Int = 0
 var chargeFlag: String? = null
 var deptId: Int = 0
 var editableTagGroup: Any? = null

 var guide: String? = null
 var hangyeClasstype: Any? = null
 var itemFlowImgUrl: String? = null
 var itemId: Int = 0
 var itemType: String? = null
 var itemsource: String? = null
 var labels: String? = null
 var leadDept: String? = null

 var lawbasis: String? = null

 var linkTel: String? = null

 var materialInfo: String? = null

 var progressDetailsUrl: String? = null

 var promiseDay: String? = null
 var qlDep: String? = null
 var qlkind: String? = null
 var rightclassGerendx: Any? = null
 var rightclassQiyedx: Any? = null

 var rowguid: String? = null
 var status: String? = null
 var superviseTel: String? = null
 var xingzhenxdrxz: String? = null
 var ys: String? = null
 var yy: Any? = null

 var bl: String? = null
 var itemName: String? = null
 var zx: String? = null

 /**
  * Starts at -1 rather than null or 0, so an unset classify can be told apart from a classify of
  * 0.
  */
 var classify: Int? = -1
 var isCityBrain: Int? = 0

 var iconUrl: Any? = null//事项图片
}
