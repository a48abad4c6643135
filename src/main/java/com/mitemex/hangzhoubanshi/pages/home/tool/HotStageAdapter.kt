/*
 * Builds a ViewPager adapter whose pages are five-column service grids, filled from the stage's
 * extraData items plus a trailing more-services tile. The constructor builds every page up front,
 * so the PagerAdapter callbacks only attach and detach the same RecyclerView instances. Each grid
 * uses GridAdapter to draw icons, status tags and shortened names. Its click listener either
 * reports the tile and posts a click_all event, or records statistics and opens the chosen
 * service.
 */
package com.mitemex.hangzhoubanshi.pages.home.tool

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.pages.home.bean.HomeStageBean
import com.mitemex.hangzhoubanshi.tool.jump.LinkParam
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticParam
import com.jeremyliao.liveeventbus.LiveEventBus

class HotStageAdapter(
    val mContext: Activity, val item: HomeStageBean
) : PagerAdapter() {
    /**
     * Holds one or two prebuilt page views; it is set once in init and read by getCount,
     * instantiateItem and destroyItem.
     */
    var views: List<View>

    init {
        // Copies the items into a mutable list so the extra tile can be appended without changing
        // item.extraData; null or empty data leaves only that tile.
        val list = mutableListOf<HomeFrequentStage>()
        if (!item.extraData.isNullOrEmpty()) {
            item.extraData?.run { list.addAll(this) }
        }
        if (list.size > 10) {
            list.subList(0, list.size - 1)
        }
        // The appended tile is recognised later only by this applicationName, in the click
        // listener and in GridAdapter, so the literal must stay identical in all three places.
        val service = HomeFrequentStage()
        service.applicationName = "更多服务"
        list.add(service)
        val view1 = mContext.layoutInflater.inflate(R.layout.item_home_service, null) as RecyclerView
        val view3 = mContext.layoutInflater.inflate(R.layout.item_home_service, null) as RecyclerView
        // Page one takes at most the first ten entries. For example, 7 items plus the tile give 8
        // entries and one page, while 12 items give 13 entries, split 10 and 3. With exactly 10
        // items, the second page holds only the tile.
        initGridView(view1, list.subList(0, minOf(10, list.size)))
        views = if (list.size > 10) {
            initGridView(view3, list.subList(10, list.size))
            mutableListOf(view1, view3)
        } else mutableListOf(view1)
    }

    private fun initGridView(grid: RecyclerView, data: List<HomeFrequentStage>) {
        // Five columns with ten entries per page lay page one out as two rows.
        grid.layoutManager = GridLayoutManager(mContext, 5)
        // Turned off so the grid does not take part in nested scrolling with an enclosing
        // scrolling parent.
        grid.isNestedScrollingEnabled = false
        grid.adapter = GridAdapter(data).apply {
            // position indexes the same data list given to GridAdapter, so data[position] is the
            // tapped entry.
            setOnItemClickListener { _, _, position ->
                if (data[position].applicationName == "更多服务") {
                    // A tap on the tile selects tab 2 and records a home_search event stamped with
                    // the current time. It then posts click_all on LiveEventBus for whatever
                    // observes it.
                    StatisticAPI.saveTab(2)
                    //统计平台
                    val param = LinkedHashMap<String, String>().apply {
                        put("logDateTime", System.currentTimeMillis().toString())
                        put("tab", "1")
                        put("component", "0002030004")
                    }
                    StatisticAPI.track("home_search", param)
                    LiveEventBus.get<Any>("click_all").post(Any())
                } else {
                    //我的常办事项
                    data[position].let {
                        //点击统计
                        if (it.component != null) {
                            // Statistics are sent only when the entry has a component; the
                            // navigation below runs either way.
                            val p = StatisticParam(it, "home", null)
                            StatisticAPI.toService(mContext, p)
                        }
                        LinkUtils.onServiceClickByNoRequest(mContext, LinkParam(it, false))
                    }
                }
            }
        }
    }

    /**
     * Binds one entry per cell, using item_home_micro_service by default; a null holder or entry
     * leaves the cell unbound.
     */
    class GridAdapter(data: List<HomeFrequentStage?>, layoutId: Int = R.layout.item_home_micro_service) : BaseQuickAdapter<HomeFrequentStage?, BaseViewHolder>(layoutId, data) {
        override fun convert(helper: BaseViewHolder?, item: HomeFrequentStage?) {
            if (helper == null || item == null) return
            helper.itemView.contentDescription = "${item.applicationName}"
            val mTvTip = helper.itemView.findViewById<TextView>(R.id.tv_flag)
            // The tag follows a fixed precedence: appStatus 2 shows one status text and appStatus
            // 1 another. After that, a null or empty appLabel hides the tag, and otherwise the
            // label itself is shown. Because cells are recycled, every branch sets the background
            // and visibility again.
            when {
                item.appStatus == 2 -> {
                    mTvTip.setBackgroundResource(R.drawable.shape_app_model_tag6)
                    mTvTip.text = "维护中"
                    mTvTip.visibility = View.VISIBLE
                }
                item.appStatus == 1 -> {
                    mTvTip.setBackgroundResource(R.drawable.shape_app_model_tag6)
                    mTvTip.text = "禁用"
                    mTvTip.visibility = View.VISIBLE
                }
                // isEmpty() != false is true both when appLabel is null and when it is empty.
                item.appLabel?.isEmpty() != false -> {
                    mTvTip.setBackgroundResource(R.drawable.shape_app_model_tag3)
                    mTvTip.visibility = View.GONE
                }
                else -> {
                    mTvTip.setBackgroundResource(R.drawable.shape_app_model_tag3)
                    mTvTip.visibility = View.VISIBLE
                    mTvTip.text = item.appLabel
                }
            }

            var name = item.applicationName
            // The appended tile uses a bundled drawable and gets no component id; every other
            // entry loads iconUrl2.
            if (name == "更多服务") {
                Glide.with(helper.itemView).load(R.drawable.all).placeholder(R.mipmap.item_background_img).into(helper.itemView.findViewById<ImageView>(R.id.iv_service_icon))
                helper.setText(R.id.tv_service_name, name)
            } else {
                Glide.with(helper.itemView).load(item.iconUrl2).placeholder(R.mipmap.item_background_img).into(helper.itemView.findViewById<ImageView>(R.id.iv_service_icon))
                name = name ?: ""
                // Names longer than six characters keep five and gain an ellipsis, so at most six
                // characters show. For example, an eight-character name becomes its first five
                // plus "…"; a null name becomes empty.
                name = if (name.length > 6) {
                    "${name.substring(0, 5)}…"
                } else name
                helper.setText(R.id.tv_service_name, name)
                StatisticAPI.injectComponentId(helper.itemView, item.component)
            }
        }

    }

    /**
     * Pages are keyed by the view itself, because instantiateItem returns the view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun getCount(): Int = views.size

    /**
     * Attaches the prebuilt view instead of inflating one, so destroyItem must remove it before it
     * is added again; a view can have only one parent.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(views[position])
    }
}
