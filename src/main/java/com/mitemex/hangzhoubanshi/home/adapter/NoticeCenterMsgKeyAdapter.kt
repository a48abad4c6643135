/*
 * Shows a list of plain strings, writing each into item_tv_msg; the caller supplies the layout,
 * which must contain that id, and null items are skipped.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R

class NoticeCenterMsgKeyAdapter(dataList: List<String>, layoutId: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutId, dataList) {

    override fun convert(helper: BaseViewHolder?, item: String?) {

        helper?.let {
            item?.let {

                helper.setText(R.id.item_tv_msg, item)

            }
        }
    }
}
