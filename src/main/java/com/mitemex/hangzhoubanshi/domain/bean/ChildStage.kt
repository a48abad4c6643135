/*
 * Describes a sub-stage with its status, ordering value, owning stage id, remark and applications,
 * and is Serializable so the whole object can be passed on in one piece.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable
import com.mitemex.hangzhoubanshi.domain.models.Application
import java.util.ArrayList

class ChildStage : Serializable {

 var childStageName: String? = null//子阶段名字
var isCheck:Boolean = false
 var id: Long = 0
var  status: Int = 0
 var  remark: String? = null
 var  createId: String? = null

 var  softing: Int = 0

 var  configStageId: Int = 0

 /**
  * Both time fields are typed Any?, so they accept whatever form the time arrives in and must be
  * type-checked before use.
  */
 var  createTime: Any? = null
 var modifyTime: Any? = null
var  applicationList: ArrayList<Application>? = null

}
