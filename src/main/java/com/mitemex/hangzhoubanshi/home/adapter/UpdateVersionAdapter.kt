/*
 * Shows each version-update description string as a single row in the row's text view.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R

/**
 * 版本更新描述适配器
 */
class UpdateVersionAdapter(
    data: List<String>,
    layoutId: Int = R.layout.item_update_version
) : BaseQuickAdapter<String, BaseViewHolder>(layoutId, data) {

    /**
     * When the holder or the item is null, the row is left as it was.
     */
    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (helper != null && item != null) {
            (helper.itemView.findViewById(R.id.update_v_tv) as TextView).text = item
        }
    }

}
