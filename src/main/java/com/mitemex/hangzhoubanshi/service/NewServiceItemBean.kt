/*
 * One row of the right-hand service list; the id given to the constructor becomes the item type
 * that the multi-type adapter uses to pick a layout.
 */
package com.mitemex.hangzhoubanshi.service

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mitemex.hangzhoubanshi.domain.bean.NewServiceRightBean

/**
 * 右侧数据的实体类集合
 */
class NewServiceItemBean(dataId: Int):MultiItemEntity {
    /**
     * Starts at -1, but init always overwrites it with dataId.
     */
    var itemTypeId: Int = -1
    var bannerList:List<NewServiceRightBean.StageListBean.ExtraDataBean> = ArrayList()
    var title:String = ""
    var stageListBean:List<NewServiceRightBean.StageListBean.ExtraDataBean> = ArrayList()
    var redirectType:String = ""

    init {
        itemTypeId = dataId
    }

    override fun getItemType(): Int {
        return itemTypeId
    }
}
