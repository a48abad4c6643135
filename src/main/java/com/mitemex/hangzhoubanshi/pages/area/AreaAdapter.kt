/*
 * Binds each AreaBean to a row of the item_choose_area layout, showing its name and marking the
 * one row whose adcode matches the areaId read from ChooseAreaActivity. The selection value is
 * read each time a row binds, so redrawing the list after it changes moves the highlight.
 */
package com.mitemex.hangzhoubanshi.pages.area

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R

/**
 * 区列表Adapter
 */
class AreaAdapter(
    dataList: List<AreaBean>,
    layoutId: Int = R.layout.item_choose_area
) : BaseQuickAdapter<AreaBean, BaseViewHolder>(layoutId, dataList) {

    override fun convert(helper: BaseViewHolder?, item: AreaBean?) {
        // A null holder or item leaves the row unbound rather than throwing.
        if (helper == null || item == null) {
            return
        }

        helper.setText(R.id.item_tv_name, item.areaName)
        ChooseAreaActivity.let {
            // Both branches set all three properties, indicator visibility, background and weight,
            // so a recycled row never keeps the styling of the row it showed before.
            if (item.adcode == it.areaId) {
                helper.itemView.findViewById<View>(R.id.item_view_selected)
                    .visibility = View.VISIBLE
                helper.itemView.findViewById<TextView>(R.id.item_tv_name)
                    .setBackgroundColor(Color.parseColor("#FFFFFF"))
                helper.itemView.findViewById<TextView>(R.id.item_tv_name).typeface =
                    Typeface.defaultFromStyle(
                        Typeface.BOLD
                    )
            } else {
                helper.itemView.findViewById<View>(R.id.item_view_selected)
                    .visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.item_tv_name)
                    .setBackgroundColor(Color.parseColor("#F6F7F9"))
                helper.itemView.findViewById<TextView>(R.id.item_tv_name).typeface =
                    Typeface.defaultFromStyle(
                        Typeface.NORMAL
                    )
            }
        }
    }
}
