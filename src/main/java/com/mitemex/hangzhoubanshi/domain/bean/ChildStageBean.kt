/*
 * Plain holder for a sub-stage and its application beans; unlike ChildStage, it types both times
 * as Long, defaulting to 0, and adds maxAppNum.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class ChildStageBean() {

	var childStageName: String = ""
	var id: Int = 0
	var status: Int = 0
	var remark: String = ""
	var createId: String = ""
	var softing: Int = 0
	var configStageId: Int = 0
	var createTime: Long = 0
	var modifyTime: Long = 0
	var applicationList: MutableList<ApplicationBean>? = null
	var createName: Any? = null
	var platform: Any? = null
	var maxAppNum = 0


}
