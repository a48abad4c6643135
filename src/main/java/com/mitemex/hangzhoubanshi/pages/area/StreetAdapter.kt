/*
 * Binds each StreetBean into a row of the street-choice list, showing its name and switching
 * between a selected and a normal look. Whether a row counts as selected is read at bind time from
 * shared static state in ChooseAreaActivity and CommonUtil, so rows only change look when they are
 * rebound after that state changes.
 */
package com.mitemex.hangzhoubanshi.pages.area

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.tool.extensions.textColor
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil

/**
 * Desc : 街道适配器
 * Name : StreetAdapter
 */
class StreetAdapter(dataList: List<StreetBean>, layoutId: Int = R.layout.item_choose_street) :
        BaseQuickAdapter<StreetBean, BaseViewHolder>(layoutId, dataList){
    /**
     * A row is highlighted when its id, as text, equals ChooseAreaActivity.streetId or its name
     * equals ChooseAreaActivity.streetName, and only while CommonUtil.chooseArea is true. For
     * example, id 12 matches a streetId of "12" even if the names differ, and with chooseArea
     * false no row is highlighted. Both branches set the image and the text colour, so a recycled
     * row never keeps the previous item's highlight.
     */
    override fun convert(helper: BaseViewHolder?, item: StreetBean?) {
        //先进行非空判断
        if (helper!=null&&item != null) {
            //设置街道名称
            helper.setText(R.id.item_tv_street_name, item.streetName)
            //判断是否选中
            if (((item.id.toString() == ChooseAreaActivity.streetId
                            || item.streetName == ChooseAreaActivity.streetName)
                            && CommonUtil.chooseArea)) {
                //高亮
                Glide.with(mContext).load(R.mipmap.bg_street_selected).into(helper.itemView.findViewById<ImageView>(R.id.item_iv_street_selected))
                // Selected text colour, parsed from a hex string on each bind.
                helper.itemView.findViewById<TextView>(R.id.item_tv_street_name).textColor = Color.parseColor("#3A5CE0")
            } else {
                //默认
                Glide.with(mContext).load(R.drawable.bg_street_normal).into(helper.itemView.findViewById<ImageView>(R.id.item_iv_street_selected))
                // Normal text colour, restored explicitly because the holder may have been
                // highlighted for another item.
                helper.itemView.findViewById<TextView>(R.id.item_tv_street_name).textColor = Color.parseColor("#333333")

            }
        }
    }

}
