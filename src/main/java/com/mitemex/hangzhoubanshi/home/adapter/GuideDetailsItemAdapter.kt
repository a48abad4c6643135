/*
 * Lists guide detail modules, binding each module's address and time into two text views of one
 * row.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.NewWorkDetailModule

/**
 * A MutableList<out NewWorkDetailModule> is not a MutableList<NewWorkDetailModule>, so the list is
 * cast to pass it to the base adapter. The suppression hides the warning for that cast.
 */
@Suppress("UNCHECKED_CAST")
class GuideDetailsItemAdapter(data: MutableList<out NewWorkDetailModule>, layoutId: Int = R.layout.item_guide_details_new):
    BaseQuickAdapter<NewWorkDetailModule,BaseViewHolder>(layoutId,data as MutableList<NewWorkDetailModule>) {

    override fun convert(helper: BaseViewHolder?, item: NewWorkDetailModule?) {
        // When either the holder or the item is null, the row is left unchanged.
        if (helper == null || item == null) return
        helper.itemView.run {
            findViewById<TextView>(R.id.item_guide_details_address).text = item.address
            findViewById<TextView>(R.id.item_guide_details_time).text = item.time
        }
    }
}
