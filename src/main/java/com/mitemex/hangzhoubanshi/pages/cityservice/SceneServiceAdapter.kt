/*
 * Binds each CityExtraBean to a list item showing an icon and a title; BaseQuickAdapter calls
 * convert for each row it binds. The layout defaults to item_scene_service unless another id is
 * passed, and @JvmOverloads gives Java callers both constructor forms.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.loadView

class SceneServiceAdapter @JvmOverloads constructor(
    datas: List<CityExtraBean?>,
    layoutId: Int = R.layout.item_scene_service,
) : BaseQuickAdapter<CityExtraBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: CityExtraBean?) {
        // A null holder or item returns before anything is set, so the recycled view keeps
        // whatever it last showed.
        helper?:return
        item?:return
        // An item named 更多 gets the bundled all drawable instead of its iconUrl2; both branches
        // set the same title.
        if(item.applicationName == "更多"){
            helper.itemView.findViewById<ImageView>(R.id.item_iv_service_icon).loadView(R.drawable.all)
            helper.itemView.findViewById<TextView>(R.id.item_tv_service_title).text =
                item.applicationName
        }else{
            helper.itemView.findViewById<ImageView>(R.id.item_iv_service_icon).loadView(item.iconUrl2)
            helper.itemView.findViewById<TextView>(R.id.item_tv_service_title).text =
                item.applicationName
        }

    }
}
