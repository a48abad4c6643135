/*
 * Binds each stage item in the nested grid to one cell showing its icon, its name and an optional
 * tag. The cell layout defaults to the application item layout but can be replaced through the
 * second constructor argument.
 */
package com.mitemex.hangzhoubanshi.service.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.NewServiceRightBean

/**
 *用于讲应用列表封装到Recyclerview中的
 */
class RightItemApplicationAdapter(dataList: List<NewServiceRightBean.StageListBean.ExtraDataBean>,
                                  @LayoutRes layoutResId: Int = R.layout.item_new_service_right_application):
                     BaseQuickAdapter<NewServiceRightBean.StageListBean.ExtraDataBean, BaseViewHolder>(layoutResId, dataList) {

    override fun convert(helper: BaseViewHolder?, item: NewServiceRightBean.StageListBean.ExtraDataBean?) {
        if (helper != null && item != null) {
            // The icon loads from iconUrl2, with a placeholder image standing in until it loads.
            mContext.let { Glide.with(it).load(item.iconUrl2).placeholder(R.mipmap.item_background_img).into(helper.itemView.findViewById<ImageView>(R.id.item_iv_application_icon)) }
            // Any non-zero appStatus takes priority: the tag shows a fixed label on the tag6
            // background, and appLabel is ignored.
            if (item.appStatus != 0) {
                helper.itemView.findViewById<TextView>(R.id.item_tv_application_tag).visibility = View.VISIBLE
                helper.setText(R.id.item_tv_application_tag, "维护中")
                helper.setBackgroundRes(R.id.item_tv_application_tag, R.drawable.shape_app_model_tag6)
            } else {
                // With status 0, an empty appLabel hides the tag; otherwise the label shows on the
                // tag3 background. Visibility is set in every branch, so a recycled cell drops a
                // tag left by an earlier item.
                if (item.appLabel == "") {
                    helper.itemView.findViewById<TextView>(R.id.item_tv_application_tag).visibility = View.GONE
                } else {
                    helper.itemView.findViewById<TextView>(R.id.item_tv_application_tag).visibility = View.VISIBLE
                    helper.setBackgroundRes(R.id.item_tv_application_tag, R.drawable.shape_app_model_tag3)
                    helper.setText(R.id.item_tv_application_tag, item.appLabel)
                }
            }
            // The name is set on every bind, whatever the status.
            helper.setText(R.id.item_tv_application_icon, item.applicationName)
        }
    }
}
