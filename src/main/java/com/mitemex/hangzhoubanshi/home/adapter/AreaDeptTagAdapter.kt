/*
 * Binds one category tag: it shows the tag text and colours it with the colour string the tag
 * carries.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.AreaDeptList
import com.mitemex.hangzhoubanshi.tool.extensions.setTextColor

class AreaDeptTagAdapter(
    data: List<AreaDeptList.CategoryTagBean>,
    layoutId: Int = R.layout.item_area_dept_tag
) : BaseQuickAdapter<AreaDeptList.CategoryTagBean, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: AreaDeptList.CategoryTagBean?) {
        if (helper == null || item == null) return
        helper.itemView.findViewById<TextView>(R.id.tv_new_area_tag_name).apply {
            text = item.tag


        }

        // Color.parseColor requires a string it accepts, such as #RRGGBB. An unrecognised value
        // makes binding throw IllegalArgumentException.
        setTextColor(helper.itemView.findViewById<TextView>(R.id.tv_new_area_tag_name), Color.parseColor(item.color))


    }


}
