/*
 * Shows each InterestPointBean as a tag chip. convert sets the tag name, picks white-on-selected
 * or blue-on-normal styling from the bean's isSelected flag, and installs a click that toggles
 * that flag. Selection is stored in the beans themselves, so any holder of the same list, such as
 * the dialog that builds this adapter, can read the choices back without asking the adapter.
 */
package com.mitemex.hangzhoubanshi.pages.home

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R

class InterestPointAdapter(
    datas: List<InterestPointBean>,
    layoutId: Int = R.layout.item_interest_point
    ) :
    BaseQuickAdapter<InterestPointBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: InterestPointBean?) {
        // A null holder or item is skipped without binding anything.
        if (helper == null || item == null) return
        initData(helper,item)
        initView(helper,item)
        initListener(helper,item)
    }

    private fun initData(helper: BaseViewHolder, item: InterestPointBean) {
        helper.setText(R.id.item_interest_point,item.tagName)
    }

    private fun initView(helper: BaseViewHolder, item: InterestPointBean) {
        if (item.isSelected) {
            helper.setTextColor(R.id.item_interest_point, Color.parseColor("#FFFFFF"))
            helper.setBackgroundRes(R.id.item_interest_point,R.drawable.shape_interest_selected)
        }else{
            helper.setTextColor(R.id.item_interest_point, Color.parseColor("#3659E8"))
            helper.setBackgroundRes(R.id.item_interest_point,R.drawable.shape_interest_normal)
        }
    }

    private fun initListener(helper: BaseViewHolder, item: InterestPointBean) {
        helper.itemView.setOnClickListener {
            // The flag is flipped first and then notifyItemChanged rebinds the row, so initView
            // repaints it with the new style. indexOf finds this exact object because the bean
            // does not override equals.
            item.isSelected = !item.isSelected
            notifyItemChanged(getData().indexOf(item))
        }
    }
}
