package com.mitemex.hangzhoubanshi.mine.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.mine.bean.MineApplicationBean
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI

/**
 *  description : 我的页面菜单列表
 */
class HomeTopAppAdapter(layoutResId: Int = R.layout.item_mine_some) :
    BaseQuickAdapter<MineApplicationBean, BaseViewHolder>(layoutResId) {


    /**
     * Whichever of myPhoto, myMake, myCollection or myDownload matches first in jumpUrl picks the
     * statistics component id. A jumpUrl matching none, or an empty one, gets no id injected.
     */
    override fun convert(holder: BaseViewHolder, item: MineApplicationBean) {
        // The same text serves as the row's accessibility description and its visible label.
        val ivIcon = holder.getView<ImageView>(R.id.mine_iv)
        //无障碍
        holder.itemView.contentDescription = item.name

        //加载图片
        Glide.with(holder.itemView).load(item.iconUrl).into(ivIcon)
        //设置名称
        holder.setText(R.id.mine_tv, item.name)

        //设置埋点
        if (!TextUtils.isEmpty(item.jumpUrl)) {
            if (item.jumpUrl.contains("myPhoto")) { //我的照片
                StatisticAPI.injectComponentId(holder.itemView, "0001030008") //0001030008
            } else if (item.jumpUrl.contains("myMake")) { //我的制证
                StatisticAPI.injectComponentId(holder.itemView, "0300011351") //0300011351
            } else if (item.jumpUrl.contains("myCollection")) { //我的收藏
                StatisticAPI.injectComponentId(holder.itemView, "0400010676") //0400010676
            } else if (item.jumpUrl.contains("myDownload")) { //我的下载
                StatisticAPI.injectComponentId(holder.itemView, "0400011217") //0400011217
            }
        }

    }
}
