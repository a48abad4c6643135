/*
 * Binds hot matter entries to rows showing the item name and department. On API 24 and later the
 * name is parsed as HTML in compact mode so its markup renders, while older versions show the raw
 * string. The layout defaults to item_transact_matter, but callers may pass another layout with
 * the same view ids.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.os.Build
import android.text.Html

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HotItemBean

class HotListAdapter(data: List<HotItemBean>, layoutId: Int = R.layout.item_transact_matter) : BaseQuickAdapter<HotItemBean, BaseViewHolder>(layoutId, data) {


    override fun convert(helper: BaseViewHolder?, item: HotItemBean?) {
        if (item != null && helper != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                helper.setText(R.id.tv_matter_name, Html.fromHtml(item.itemName, Html.FROM_HTML_MODE_COMPACT))
                helper.setText(R.id.tv_matter_des, item.qlDep)
            } else {
                helper.setText(R.id.tv_matter_name, item.itemName)
                helper.setText(R.id.tv_matter_des, item.qlDep)
            }
        }

    }
}
