/*
 * Binds the right-hand service list, choosing one of three row layouts by each
 * NewServiceItemBean's itemTypeId. Type 0 rows run an auto-scrolling banner over bannerList. Type
 * 1 rows show a title. Type 2 rows show an optional title above a three-column grid of stage
 * items, backed by RightItemApplicationAdapter. A tap on a banner entry or a grid item records a
 * statistic when the entry has a component, hands the entry to LinkUtils for navigation, then sets
 * the shared NewWorkFragment.isBackFromService flag to true.
 */
package com.mitemex.hangzhoubanshi.service.adapter

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.NewServiceRightBean
import com.mitemex.hangzhoubanshi.service.NewServiceItemBean
import com.mitemex.hangzhoubanshi.service.fragments.NewWorkFragment
import com.mitemex.hangzhoubanshi.tool.jump.LinkParam
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticParam
import com.mitemex.hangzhoubanshi.tool.views.ServiceBannerLoader
import com.youth.banner.Banner
import com.youth.banner.Transformer

/**
 * 服务页面右侧Recyclerview的adapter
 */
class RightItemAdapter(dataList: List<NewServiceItemBean>) : BaseMultiItemQuickAdapter<NewServiceItemBean, BaseViewHolder>(dataList) {

    /**
     * Maps each itemTypeId to its layout; these are the ids passed to the NewServiceItemBean
     * constructor and matched again in convert.
     */
    init {
        addItemType(0, R.layout.item_new_service_right_banner)
        addItemType(1, R.layout.item_new_service_right_title)
        addItemType(2, R.layout.item_new_service_right_item)
    }

    /**
     * Skips binding when either argument is null; otherwise branches on itemTypeId, so any id
     * other than 0, 1 or 2 binds nothing.
     */
    override fun convert(helper: BaseViewHolder?, item: NewServiceItemBean?) {
        if (helper != null && item != null) {
            when (item.itemTypeId) {
                0 -> {
                    // Sets up the banner with its loader, the images from bannerList, the default
                    // transition and a 3000 ms delay, then starts it; all of this runs again on
                    // every bind of the row.
                    helper.itemView.findViewById<Banner>(R.id.banner).setImageLoader(ServiceBannerLoader())
                    helper.itemView.findViewById<Banner>(R.id.banner).setImages(item.bannerList)
                    helper.itemView.findViewById<Banner>(R.id.banner).setBannerAnimation(Transformer.Default)
                    helper.itemView.findViewById<Banner>(R.id.banner).setDelayTime(3000)
                    helper.itemView.findViewById<Banner>(R.id.banner).setIndicatorGravity(6)
                    helper.itemView.findViewById<Banner>(R.id.banner).start()
                    helper.itemView.findViewById<Banner>(R.id.banner).setOnBannerListener { position ->
                        if (item.bannerList.isEmpty()) return@setOnBannerListener
                        val data  = item.bannerList [position]
                        // Only entries with a component are reported, tagged with the home source;
                        // the navigation below runs either way.
                        if (data.component != null) {
                            val statisticParam =
                                StatisticParam(
                                    data,
                                    "home"
                                )
                            StatisticAPI.toService(mContext, statisticParam)
                        }
                        // Banner clicks pass true in LinkParam, while grid clicks pass false.
                        LinkUtils.onBannerClickNoRequest(
                            mContext, LinkParam(
                                data,
                                true
                            )
                        )
                        // Set after navigation is handed off, so any banner or grid tap leaves the
                        // flag true.
                        NewWorkFragment.isBackFromService = true
                    }
                }
                // The title row's background is reset to the white color resource on each bind.
                1 -> {
                    helper.setText(R.id.tv_item_title, item.title)
                    mContext.resources.getColor(R.color.color_white).let { helper.setBackgroundColor(R.id.tv_item_title, it) }
                }
                2 -> {
                    // An empty title hides the title container. VISIBLE is set explicitly in the
                    // other branch because a recycled holder may still carry GONE from an earlier
                    // row.
                    if (item.title == "") {
                        helper.itemView.findViewById<LinearLayout>(R.id.cl_title).visibility = View.GONE
                    }
                    else {
                        helper.itemView.findViewById<LinearLayout>(R.id.cl_title).visibility = View.VISIBLE
                    }
                    helper.setText(R.id.tv_item_title, item.title)
                    mContext.resources.getColor(R.color.color_white).let { helper.setBackgroundColor(R.id.tv_item_title, it) }
                    // Each bind creates a new three-column grid manager and a new child adapter
                    // over stageListBean, replacing whatever a recycled holder had attached.
                    val gridLayoutManager = GridLayoutManager(mContext, 3)
                    helper.itemView.findViewById<RecyclerView>(R.id.rcv_item).layoutManager = gridLayoutManager
                    // Nested scrolling is off, so the inner grid does not scroll on its own inside
                    // the outer list.
                    helper.itemView.findViewById<RecyclerView>(R.id.rcv_item).isNestedScrollingEnabled = false
                    val applicationAdapter = RightItemApplicationAdapter(item.stageListBean)
                    applicationAdapter.setOnItemClickListener{
                        adapter, _, i->
                        if (adapter.data.isEmpty()) return@setOnItemClickListener
                        // The child adapter's data is the stageListBean list, so the cast matches
                        // its element type, and i indexes that list.
                        val extraDataBean = adapter.data[i] as NewServiceRightBean.StageListBean.ExtraDataBean
                        if (extraDataBean.component != null) {
                            // Grid taps are reported with the service source instead of home.
                            val statisticParam = StatisticParam(
                                    extraDataBean,
                                    "service")
                            StatisticAPI.toService(mContext, statisticParam)
                        }
                        LinkUtils.onServiceClickByNoRequest(mContext, LinkParam(extraDataBean,false))
                        NewWorkFragment.isBackFromService = true
                    }
                    // Attached after the click listener is set.
                    helper.itemView.findViewById<RecyclerView>(R.id.rcv_item).adapter = applicationAdapter
                }
            }
        }
    }

}
