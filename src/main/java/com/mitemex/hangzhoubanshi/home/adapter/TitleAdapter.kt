/*
 * Shows a row of tab titles and marks one of them as selected. changedSelect stores the chosen
 * index and redraws every row. initData then compares each item with data[isSelected]. A match
 * gets #317DFF text and a visible marker, and any other item gets #333333 text and a hidden
 * marker. Both branches set bold text.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.TitleBean

/**
 * 标题选项卡适配器
 */
class TitleAdapter(dataList: MutableList<TitleBean>) :
    BaseSingleAdapter<TitleBean>(dataList, R.layout.item_title) {
    private var isSelected = 0//默认选中首项

    /**
     * Only positions from 0 up to data.size inclusive are accepted; anything else does nothing. A
     * position equal to size is clamped to the last index, so with 3 tabs, position 3 selects
     * index 2.
     */
    fun changedSelect(position: Int) {
        if (position in 0..data.size) {
            isSelected = position
            if (position > data.size - 1) {//如果传入的position大于实际选项卡的数目，默认选中最后一个
                isSelected = data.size - 1
            }
            notifyDataSetChanged()
        } else return
    }

    override fun initData(helper: BaseViewHolder, item: TitleBean) {
        helper.itemView.findViewById<TextView>(R.id.item_tv_title).text = item.name

            // The check uses ==, which calls TitleBean.equals, so any item equal to the selected
            // one is highlighted as well.
            if(data[isSelected]==item){
                helper.itemView.findViewById<TextView>(R.id.item_tv_title).setTextColor(Color.parseColor("#317DFF"))
                helper.itemView.findViewById<TextView>(R.id.item_tv_title).typeface = Typeface.DEFAULT_BOLD
                helper.itemView.findViewById<ImageView>(R.id.iv_selected).visibility = View.VISIBLE
            }else{
                helper.itemView.findViewById<TextView>(R.id.item_tv_title).setTextColor(Color.parseColor("#333333"))
                helper.itemView.findViewById<TextView>(R.id.item_tv_title).typeface = Typeface.DEFAULT_BOLD
                helper.itemView.findViewById<ImageView>(R.id.iv_selected).visibility = View.INVISIBLE
            }
    }

}
