/*
 * Binds each AreaBean to an item_map_area row, showing its name in blue when its id matches the
 * selection in AreaServiceMapActivity and in dark grey otherwise.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.pages.area.AreaBean

/**
 * 地图页区县选择
 */
class MapAreaAdapter(dataList: List<AreaBean>) :
    BaseQuickAdapter<AreaBean, BaseViewHolder>(R.layout.item_map_area, dataList) {

    override fun convert(helper: BaseViewHolder?, item: AreaBean?) {
        // A null holder or item leaves the row as it was.
        if (helper == null || item == null) {
            return
        }
        // The numeric areaId is turned into a string before the match, so areaId 3 matches "3".
        helper.setText(R.id.tv_map_area_name, item.areaName)
        // The area chosen last (AreaServiceMapActivity.areaId) is highlighted.
        helper.setTextColor(
            R.id.tv_map_area_name,
            if (item.areaId.toString() == AreaServiceMapActivity.areaId) Color.parseColor("#3A5CE0")
            else Color.parseColor("#333333")
        )
    }
}
