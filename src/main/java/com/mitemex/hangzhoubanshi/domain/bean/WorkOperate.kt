/*
 * Describes an operation entry. type copies url's initial 0 when the object is constructed and
 * does not follow later changes to url.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class WorkOperate : Serializable {

    var name: String? = null
    var itemId: Long? = null
    var url: Int? = 0
    var type: Int? = url

    var jumpUrl: String? = null   //跳转的地址

    var deptId: Long? = null  //部门id

}
