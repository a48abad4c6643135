/*
 * Holds a sub-stage as a list entry with non-null string defaults, Long times, an isMyFavorite Int
 * flag and a nullable list of application beans.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class ChildStageListBean {
	var childStageName=""
	var configStageId = 0
	var status = 0
	var remark=""
	var softing = 0
	var id = 0
	var modifyTime = 0L
	var createTime = 0L
	var maxAppNum = 0
	var isMyFavorite = 0
	var createId=""
	var createName=""
	var platform=""

	var applicationList: MutableList<ApplicationListBean>? = null


}
