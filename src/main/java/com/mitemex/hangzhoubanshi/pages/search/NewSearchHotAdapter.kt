/*
 * Adapter for hot search suggestions: each NohitSuggest row shows its itemName in one TextView,
 * using item_search_new_hot unless another layout id is passed.
 */
package com.mitemex.hangzhoubanshi.pages.search

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.NohitSuggest

class NewSearchHotAdapter(dataList: List<NohitSuggest>, layoutId: Int = R.layout.item_search_new_hot) :
        BaseQuickAdapter<NohitSuggest, BaseViewHolder>(layoutId, dataList) {


    override fun convert(helper: BaseViewHolder?, item: NohitSuggest?) {
        if (helper != null && item != null) {
            helper.itemView.findViewById<TextView>(R.id.item_tv_search_title).text = item.itemName
        }
    }

}
