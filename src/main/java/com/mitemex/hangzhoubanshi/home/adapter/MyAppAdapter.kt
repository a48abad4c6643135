/*
 * Binds each ApplicationListBean to item_app_icon_small by loading an icon with Glide into
 * item_iv_my_app, showing item_background_img until the image arrives.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.ApplicationListBean

/**
 * 我的应用：适配器
 */
class MyAppAdapter(dataList: List<ApplicationListBean>): BaseSingleAdapter<ApplicationListBean>(dataList,  R.layout.item_app_icon_small) {

    /**
     * Runs for each bound row; the ImageView is looked up from itemView on every call rather than
     * cached.
     */
    override fun initData(helper: BaseViewHolder, item: ApplicationListBean) {

        this.setOnItemChildClickListener { adapter, view, position -> }

        // A non-empty iconUrl always wins; with no URL, an entry named "全部" gets the bundled all
        // drawable, and every other entry falls back to accumulation_und.
        if (item.iconUrl.isNotEmpty()) {
            Glide.with(mContext).load(item.iconUrl)
                .placeholder(R.mipmap.item_background_img)
                .into(helper.itemView.findViewById<ImageView>(R.id.item_iv_my_app))
        } else {

            if (item.applicationName=="全部") {
                Glide.with(mContext).load(R.drawable.all)
                    .placeholder(R.mipmap.item_background_img)
                    .into(helper.itemView.findViewById<ImageView>(R.id.item_iv_my_app))
            } else {
                Glide.with(mContext).load(R.drawable.accumulation_und)
                    .placeholder(R.mipmap.item_background_img)
                    .into(helper.itemView.findViewById<ImageView>(R.id.item_iv_my_app))
            }
        }
    }
}
