/*
 * Describes one row of a multi-type list: getItemType hands type to the list adapter so it can
 * pick the row's layout, and the companion constants name four values for it.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class BaseAppBean() : MultiItemEntity {
	override fun getItemType(): Int {
		return type
	}
	var type=0
	var name = ""
	var titleList: MutableList<TitleBean>? = null
	var myAppList: MutableList<ApplicationListBean>? = null
	var itemList: ChildStageListBean? = null
	constructor(type: Int) : this() {
		this.type = type
	}

	companion object {
		const val TYPE_MY = 1
		const val TYPE_ITEM = 2
		const val TYPE_TITLE = 3
		const val TYPE_EMPTY = 4
	}
}
