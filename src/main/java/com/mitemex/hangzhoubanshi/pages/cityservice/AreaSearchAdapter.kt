/*
 * Shows each PoiItem in the list as a row of item_map_poi_search, with its title and snippet in
 * the row's two text views.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R

class AreaSearchAdapter(
    list: List<PoiItem>,
    layoutResId: Int = R.layout.item_map_poi_search
) : BaseQuickAdapter<PoiItem, BaseViewHolder>(layoutResId, list) {
    /**
     * Binding is skipped when either the holder or the item is null.
     */
    override fun convert(helper: BaseViewHolder?, item: PoiItem?) {
        if (helper != null && item != null) {
            helper.setText(R.id.item_tv_area_search_title, item.title)
            helper.setText(R.id.item_tv_area_search_desc, item.snippet)
        }
    }
}
