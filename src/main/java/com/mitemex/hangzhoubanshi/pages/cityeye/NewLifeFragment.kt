/*
 * Shows a horizontally scrolling tab strip of news columns above a ViewPager, with one
 * HomeLifeViewPagerFragment for each column. initTitleData fetches the column list. On success it
 * rebuilds titleList and fragmentList, installs a new adapter, builds the tab strip and caches the
 * list as JSON through SPUtils. On failure it rebuilds the same way from that cached JSON. The two
 * lists are filled in the same loop, so a tab index, a page index and a fragment index always name
 * the same column, and both the page listener and the tab clicks rely on that.
 */
package com.mitemex.hangzhoubanshi.pages.cityeye

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.base.BaseFragment
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.AppResponse
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.umeng.analytics.MobclickAgent
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class NewLifeFragment : BaseFragment() {

    lateinit var viewpager: ViewPager
    lateinit var gvLifeTitle: MagicIndicator
    var title: ColorFlipPagerTitleView? = null
    var titleList: MutableList<String> = ArrayList()
    var top: Int = 0
    var fragmentList: MutableList<HomeLifeViewPagerFragment> = ArrayList()

    /**
     * Both lateinit views are assigned here, so this must run before onViewCreated, where
     * initTitleData uses them.
     */
    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
        mRootView = inflater?.inflate(R.layout.fragment_new_life, container, false)
        viewpager = mRootView!!.findViewById(R.id.viewpager)
        gvLifeTitle = mRootView!!.findViewById(R.id.gv_life_title)
    }

    /**
     * The listener is wired and the fetch started before mIsInited is set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        initTitleData()
        mIsInited = true
    }

    /**
     * The cast to Activity holds only while the fragment is attached to an Activity host.
     */
    private fun initListener() {
        view!!.findViewById<ImageView>(R.id.iv_cityeye_search).setOnClickListener {
            JumpUtils.jumpTo(mContext!!, "https://app.citybrain.hangzhou.gov.cn/citybrain-news-front/#/news")
            BaseActivity.pageStartAnim(context as Activity)

        }
    }

    override fun loadData() {

    }

    /**
     * Analytics page start, paired with onPageEnd in onPause. An empty cache means no successful
     * fetch has been stored yet, so the fetch repeats on every resume until one succeeds.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("NewLifeFragment")
        if (loadLocalTitle().isEmpty()) {
            initTitleData()
        }
    }

    private fun initTitleData() {
        // Selecting a page calls recyclerViewScroll on the fragment at the same index, which
        // depends on fragmentList matching the adapter's order.
        viewpager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(p0: Int) {
                fragmentList[p0].recyclerViewScroll()
            }

            override fun onPageScrollStateChanged(p0: Int) {
            }

        })
        // The request is run through the NetworkScheduler transformer before subscribing. The
        // templateCode and columnType values are passed through as given.
        ApiTrueClient.getInstance().createService(CityEyeServiceAPI::class.java)
            .columnList(templateCode = 1, columnType = 10)
            .compose(NetworkScheduler.compose())
            .subscribe(object : AppResponse<List<CityEyeColBean>>(activity) {
                override fun success(data: List<CityEyeColBean>?) {
                    // A null body leaves the current tabs and the cache unchanged.
                    data?.let {
                        // Clearing first stops repeated calls from appending. For example, three
                        // columns loaded twice stay three tabs, not six.
                        titleList?.clear()
                        fragmentList?.clear()
                        for (item in it) {
                            titleList.add(item.columnName)
                            val fragment = HomeLifeViewPagerFragment()
                            val bundle = Bundle()
                            // Each page receives the whole bean under "item" and its columnId as a
                            // string under "titleValue".
                            bundle.putSerializable("item", item)
                            bundle.putString("titleValue", item?.columnId.toString())
                            fragment.arguments = bundle
                            fragmentList.add(fragment)
                        }
                        // A new adapter on each load makes the pager rebuild its pages from the
                        // new list.
                        viewpager.adapter =
                            ComFragmentAdapter(childFragmentManager, fragmentList)
                        initMagicIndicator(titleList,gvLifeTitle)
                        // The cached JSON is what the failure path and onResume read back.
                        SPUtils.saveString(KEY_TITLE,Gson().toJson(it))

                    }

                }

                // With an empty cache both lists stay empty, so the pager and the strip show no
                // pages.
                override fun failure(apiError: ApiError) {
                    titleList?.clear()
                    fragmentList?.clear()
                    for (item in loadLocalTitle()) {
                        titleList.add(item.columnName)
                        val fragment = HomeLifeViewPagerFragment()
                        val bundle = Bundle()
                        bundle.putSerializable("item", item)
                        bundle.putString("titleValue", item?.columnId.toString())
                        fragment.arguments = bundle
                        fragmentList.add(fragment)
                    }
                    viewpager.adapter =
                        ComFragmentAdapter(childFragmentManager, fragmentList)
                    initMagicIndicator(titleList,gvLifeTitle)
                }
            })

    }


    /**
     * Non-adjust mode lets the titles keep their own widths and scroll sideways. The strip has one
     * title view for each entry in mDataList.
     */
    fun initMagicIndicator(mDataList: MutableList<String>, magicIndicator: MagicIndicator) {

        val commonNavigator = CommonNavigator(mContext!!)
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                // dip2px turns dp into pixels for the screen density. For example, 2 dp at density
                // 3 gives 6 px.
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(ContextCompat.getColor(mContext!!, R.color.home_life_title))
                return indicator
            }

            override fun getCount(): Int {
                return mDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // Each call overwrites the title field, so after the strip is built it refers only
                // to the last title view created.
                title = ColorFlipPagerTitleView(context)
                title?.text = mDataList[index]
                title?.normalColor = ContextCompat.getColor(context, R.color.dialog_transparent)
                title?.selectedColor = ContextCompat.getColor(context, R.color.home_life_title)
                title?.textSize = 16f
                // These padding values are raw pixels, not dp.
                title?.setPadding(35, 0, 30, 0)
                title!!.layoutParams
                // The jump has no animation. recyclerViewScroll is called directly because
                // ViewPager does not fire onPageSelected when the tapped tab is already the
                // current page.
                title?.setOnClickListener {
                    viewpager.setCurrentItem(index, false)
                    fragmentList[index].recyclerViewScroll()
                }
                return title!!
            }

        }

        magicIndicator.navigator = commonNavigator
        // Binding forwards pager scroll events to the indicator, so the line and the title colors
        // follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewpager)
    }

    class ComFragmentAdapter(
        fm: FragmentManager,
        private val fragments: MutableList<HomeLifeViewPagerFragment>?
    ) : FragmentPagerAdapter(fm) {
        override fun getItem(p0: Int): HomeLifeViewPagerFragment {
            return fragments!![p0]
        }

        override fun getCount(): Int {
            return fragments?.size ?: 0
        }

        /**
         * The id comes from the fragment instance, not its position. When a rebuilt list holds new
         * instances, the ids change, so FragmentPagerAdapter does not find and reattach the old
         * fragments tagged with earlier ids.
         */
        override fun getItemId(position: Int): Long {
            return System.identityHashCode(fragments!![position]).toLong()
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("NewLifeFragment")

    }

    companion object {
        /**
         * KEY_TITLE is the SPUtils key under which the column list JSON is stored.
         */
        const val KEY_TITLE = "KEY_TITLE"
        const val KEY_NEWS ="KEY_NEWS"
    }

    interface recyclerViewScroll {
        fun recyclerViewScroll()
    }

    /**
     * An empty stored value yields a new empty list. Any other value is parsed by Gson into a list
     * of CityEyeColBean.
     */
    fun loadLocalTitle(): MutableList<CityEyeColBean> {


        val data = SPUtils.getString(KEY_TITLE)
        if (data != "") {
            val type: java.lang.reflect.Type = object : TypeToken<MutableList<CityEyeColBean?>?>() {}.type
            return Gson().fromJson(data, type)
        }
        return mutableListOf()
    }

}
