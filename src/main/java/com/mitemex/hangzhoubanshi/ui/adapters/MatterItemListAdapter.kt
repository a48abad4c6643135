/*
 * Binds matter items to item_transact_matter rows that have a title, a description and a
 * MyRatingBar star rating. The rating takes itemEvaluateStar converted to a float.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.ItemMatterBean
import com.mitemex.hangzhoubanshi.tool.views.MyRatingBar

class MatterItemListAdapter(data: MutableList<ItemMatterBean>,layoutId: Int = R.layout.item_transact_matter) : BaseQuickAdapter<ItemMatterBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: ItemMatterBean?) {
        if (item == null || helper == null) {
            return
        }
        // The alias is shown when it is non-empty, and a null or empty alias falls back to
        // itemName.
        if (TextUtils.isEmpty(item.itemAlias))
            helper.setText(R.id.tv_title, item.itemName)
        else
            helper.setText(R.id.tv_title, item.itemAlias)
        helper.setText(R.id.tv_detail, item.itemDescription)
        (helper.getView(R.id.ratingbar) as MyRatingBar).setStar(item.itemEvaluateStar.toFloat())
    }
}
