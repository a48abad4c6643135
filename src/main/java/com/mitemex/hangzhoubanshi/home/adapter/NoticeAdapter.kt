/*
 * Binds each NoticeBean to item_notice, showing its title and its noticeTime formatted by TimeUtil
 * with the "MM-dd HH:mm" pattern; a null holder or item leaves the row unbound.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.NoticeBean
import com.mitemex.hangzhoubanshi.tool.utils.TimeUtil

class NoticeAdapter(
    data: List<NoticeBean>,
    layoutId: Int = R.layout.item_notice
) :
    BaseQuickAdapter<NoticeBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: NoticeBean?) {
        helper?.let {
            item?.let {
                helper.setText(R.id.tv_notice_content, item.noticeTitle)
                helper.setText(R.id.tv_notice_time, TimeUtil.formatTime(item.noticeTime,"MM-dd HH:mm"))
            }
        }
    }
}
