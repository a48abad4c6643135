/*
 * Renders one department card with a Glide-loaded icon and the department name. Each card also
 * holds a horizontal strip of category tags, which comes from a nested RecyclerView driven by
 * AreaDeptTagAdapter.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.AreaDeptList

class AreaDepartmentAdapter(
    data: List<AreaDeptList?>,
    layoutId: Int = R.layout.item_new_area_department
) : BaseQuickAdapter<AreaDeptList, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: AreaDeptList?) {
        if (helper == null || item == null) return
        helper.itemView.findViewById<ImageView>(R.id.iv_icon_department).apply {
            // Glide is bound to the item view's context, and item_background_img shows until the
            // icon loads or if it fails.
            Glide.with(helper.itemView.context)
                .load(item.categoryIcon)
                .placeholder(R.mipmap.item_background_img)
                .into(this)

        }
        helper.itemView.findViewById<TextView>(R.id.tv_dept_name).apply {
            // If deptName is null, toString() turns it into the literal text null.
            text = item.deptName.toString()

        }
        // A new horizontal manager is created per bind, so tags scroll sideways within the card.
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        helper.itemView.findViewById<RecyclerView>(R.id.rcv_new_area_tag).layoutManager =
            linearLayoutManager

        // A missing categoryTag becomes an empty list, which leaves the tag strip empty instead of
        // failing.
        val adapter = AreaDeptTagAdapter(item.categoryTag?: arrayListOf())
        helper.itemView.findViewById<RecyclerView>(R.id.rcv_new_area_tag).adapter = adapter


    }


}
