/*
 * Adapter that shows each CityExtraBean as a tag row, using the item_area_tag layout unless
 * another is passed, and writes only its applicationName into item_tv_tag.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R

class AreaTagAdapter(
    data: MutableList<CityExtraBean>,
    layoutId: Int = R.layout.item_area_tag
) : BaseQuickAdapter<CityExtraBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: CityExtraBean?) {
        // A null holder or item leaves the row as it was.
        if (helper != null && item != null){
            helper.itemView.findViewById<TextView>(R.id.item_tv_tag).text = item.applicationName
        }
    }
}
