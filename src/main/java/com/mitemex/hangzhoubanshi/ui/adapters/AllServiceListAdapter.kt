/*
 * Binds each HotItemBean into a BaseQuickAdapter row with its item name and department, then picks
 * the row icon from the "classify" value stored in SPUtils. That value is read on every bind, so
 * changing it alters only rows bound afterwards. Rows bound under the same value all share one
 * icon.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HotItemBean
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils

class AllServiceListAdapter(datas : ArrayList<HotItemBean>, layoutId: Int) : BaseQuickAdapter<HotItemBean,BaseViewHolder>(layoutId,datas){
    override fun convert(helper: BaseViewHolder?, item: HotItemBean?) {
        helper!!.itemView.findViewById<TextView>(R.id.departGroupName).text = item!!.itemName
        helper.itemView.findViewById<TextView>(R.id.departTimeName).text = item.qlDep
        if(item.status.toString()=="2"){
        }
        val classify = SPUtils.getString("classify")
        if(classify!=null){
            // "0", "1" and "2" select the query, handle and pay drawables, which Glide loads with
            // a background placeholder. Any other value, or a missing one, leaves the ImageView
            // untouched, so a recycled row keeps its previous image.
            when(classify){
                "0"->{
                    Glide.with(mContext!!).load(mContext.resources.getDrawable(R.mipmap.item_all_service_query)).placeholder(R.mipmap.item_background_img).into(helper.itemView.findViewById<ImageView>(R.id.img_service))
                }
                "1"->{
                    Glide.with(mContext!!).load(mContext.resources.getDrawable(R.mipmap.item_all_service_handle)).placeholder(R.mipmap.item_background_img).into(helper.itemView.findViewById<ImageView>(R.id.img_service))
                }
                "2"->{
                    Glide.with(mContext!!).load(mContext.resources.getDrawable(R.mipmap.item_all_service_pay)).placeholder(R.mipmap.item_background_img).into(helper.itemView.findViewById<ImageView>(R.id.img_service))
                }
            }
        }

    }
}
