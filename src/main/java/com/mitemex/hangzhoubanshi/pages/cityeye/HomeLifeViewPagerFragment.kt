/*
 * Shows a paged news list for one city column inside a pager, loading pages from the article
 * service and falling back to a locally cached first page when that request fails. onViewCreated
 * reads the column from the "item" argument, wires pull-to-refresh and load-more to initLifeData,
 * and builds the adapter over initNewsData. Each response is passed to loadPagerData, which on
 * page 1 groups the first carouselNum items into one carousel entry and replaces the list. First
 * pages are cached in shared preferences under KEY_NEWS, keyed by column id, and the shared page
 * counter is reset in onResume and on refresh and increased on load-more.
 */
package com.mitemex.hangzhoubanshi.pages.cityeye

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseFragment
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.AppResponse
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.location.LocationAPI
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent

class HomeLifeViewPagerFragment : BaseFragment(), NewLifeFragment.recyclerViewScroll {
    private lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var homeNewsAdapter: CityEyeAdapter
    /**
     * Backing list handed to the adapter; it is changed in place so notifyDataSetChanged picks up
     * new items.
     */
    private val initNewsData = mutableListOf<CityEyeNewsBean>()
    /**
     * One-based page index sent to the service; the callbacks and loadPagerData read it to choose
     * between replacing and appending.
     */
    var page = 1
    lateinit var cityEyeColBean: CityEyeColBean
    /**
     * Last page received, kept so the next response can be compared with it to detect the end of
     * the list.
     */
    var homeLifeBean: List<CityEyeNewsBean> = mutableListOf()

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("HomeLifeViewPagerFragment")
        // Resuming restarts at the first page, so the list is reloaded and replaced each time the
        // fragment becomes visible again.
        page = 1
        initLifeData(cityEyeColBean.columnId.toString())
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("HomeLifeViewPagerFragment")
    }

    companion object {
        const val KEY_NEWS = "KEY_NEWS"
    }

    override fun loadData() {
        refreshLayout.setEnableLoadMore(true)
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
        mRootView = inflater?.inflate(R.layout.fragment_new_life_viewpager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = mRootView!!.findViewById(R.id.rcv_all_life)
        refreshLayout = mRootView!!.findViewById(R.id.srl_all_news)
        refreshLayout.setEnableRefresh(true)
        // Must be set before any load runs, because the callbacks and onResume all read columnId
        // from it.
        cityEyeColBean = requireArguments().getSerializable("item") as CityEyeColBean
        refreshLayout.setOnRefreshListener {
            page = 1
            refreshLayout.setEnableLoadMore(true)
            initLifeData(cityEyeColBean.columnId.toString())
        }
        refreshLayout.setOnLoadMoreListener {
            page += 1
            initLifeData(cityEyeColBean.columnId.toString())
        }
        initLifeData(cityEyeColBean.columnId.toString())
        homeNewsAdapter = CityEyeAdapter(initNewsData)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = homeNewsAdapter
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * number is the page size and defaults to 20 items.
     */
    private fun initLifeData(value: String, number: Int = 20) {
        ApiTrueClient.getInstance().createService(CityEyeServiceAPI::class.java)
            .articleList(
                page = page,
                perPage = number,
                columnId = value,
                areaName = LocationAPI.areaName
            )
            .compose(NetworkScheduler.compose())
            .subscribe(object : AppResponse<List<CityEyeNewsBean>>(activity) {
                override fun success(data: List<CityEyeNewsBean>?) {
                    // 没有更多数据
                    if (page > 1 && homeLifeBean.isNotEmpty() && homeLifeBean.toString() == data.toString()) {
                        refreshLayout.setEnableLoadMore(false)
                        refreshLayout.finishLoadMore(true)
                        return
                    }
                    // A null response is stored as an empty list.
                    homeLifeBean = data ?: mutableListOf()
                    if (page == 1) {
                        // Only the first page is cached, so the offline fallback can show just
                        // that page.
                        saveNewsFormId(cityEyeColBean.columnId ?: 0, homeLifeBean)
                    }
                    loadPagerData(homeLifeBean)
                    refreshLayout.finishLoadMore(true)
                }

                override fun failure(apiError: ApiError) {
                    // If the first page fails, the cached items for this column are shown, or an
                    // empty list if none are cached. A failure on a later page turns load-more
                    // off.
                    if (page == 1) {
                        loadPagerData(loadLocalNewsById(cityEyeColBean.columnId ?: 0))
                        refreshLayout.finishLoadMore(true)
                    } else {
                        refreshLayout.setEnableLoadMore(false)
                        refreshLayout.finishLoadMore(true)
                    }
                }
            })
    }


    fun loadPagerData(data: List<CityEyeNewsBean>) {
        // Ends both the refresh and the load-more indicators, whichever one started this load.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        val sourceList: MutableList<CityEyeNewsBean> = mutableListOf()
        if (page == 1) {
            sourceList.run {
                // With carouselNum 3 and 20 items, items 0–2 go into one wrapper bean's list,
                // followed by items 3–19, giving 21 rows. If carouselNum exceeds the item count,
                // or is 0 so the carousel list is empty, the data is added unchanged.
                if (cityEyeColBean.carouselNum <= data.size) {
                    val carouselList =
                        data.subList(0, cityEyeColBean.carouselNum).toMutableList()
                    if (carouselList.isNotEmpty() && page == 1) {
                        sourceList.add(CityEyeNewsBean().apply {
                            list = carouselList
                        })
                        sourceList.addAll(
                            data.subList(
                                cityEyeColBean.carouselNum,
                                data.size
                            )
                        )
                    } else {
                        sourceList.addAll(data)
                    }
                } else {
                    sourceList.addAll(data)
                }
            }
        } else {
            sourceList.addAll(data)
        }
        // Page 1 replaces the current rows, while later pages are appended to them.
        if (page == 1) {
            initNewsData.clear()
        }
        initNewsData.addAll(sourceList)
        homeNewsAdapter.notifyDataSetChanged()
    }

    private fun loadLocalTitle(): List<CityEyeColBean> {
        // An empty string means no titles are stored, and an empty list is returned.
        val localTitle = SPUtils.getString("KEY_TITLE")
        return if (localTitle != "") {
            Gson().fromJson(localTitle, object : TypeToken<List<CityEyeColBean>>() {}.type)
        } else {
            mutableListOf()
        }
    }

    /**
     * Returns the list of the first cached entry whose column id matches, with null ids counted as
     * 0. It returns an empty list when nothing is stored or nothing matches.
     */
    fun loadLocalNewsById(columnId: Int): List<CityEyeNewsBean> {
        val localNews = SPUtils.getString(KEY_NEWS)
        if (localNews != "") {
            val localNewsList: List<CityEyeLocalBean> =
                Gson().fromJson(
                    localNews,
                    object : TypeToken<List<CityEyeLocalBean>>() {}.type
                )
            localNewsList.forEach {
                if ((it.columnId ?: 0) == columnId) {
                    return it.list ?: mutableListOf()
                }
            }
            return mutableListOf()
        } else {
            return mutableListOf()
        }
    }

    /**
     * Does a read-modify-write of the whole cache: it parses the stored JSON list, replaces the
     * list of every entry matching the fragment's current column id or appends a new entry, and
     * then writes everything back.
     */
    private fun saveLocalNews(cityEyeLocalBean: CityEyeLocalBean) {
        var isFound = false
        val localNews = SPUtils.getString(KEY_NEWS)
        if (localNews != "") {
            val localNewsList: MutableList<CityEyeLocalBean> =
                Gson().fromJson(
                    localNews,
                    object : TypeToken<List<CityEyeLocalBean>>() {}.type
                )
            localNewsList.forEach {
                if (it.columnId == cityEyeColBean.columnId) {
                    isFound = true
                    it.list = cityEyeLocalBean.list
                }
            }
            if (!isFound) {
                localNewsList.add(cityEyeLocalBean)
            }
            SPUtils.saveString(KEY_NEWS, Gson().toJson(localNewsList))
        } else {
            val localNewsList: MutableList<CityEyeLocalBean> = mutableListOf()
            localNewsList.add(cityEyeLocalBean)
            SPUtils.saveString(KEY_NEWS, Gson().toJson(localNewsList))
        }
    }

    /**
     * Writes only when columnId appears in the cached title list, so nothing is cached for unknown
     * columns. It writes once per matching title.
     */
    fun saveNewsFormId(columnId: Int, datas: List<CityEyeNewsBean>) {
        loadLocalTitle().forEach { colBean ->
            if (colBean.columnId == columnId) {
                saveLocalNews(CityEyeLocalBean().apply {
                    this.columnId = columnId
                    list = datas
                })
            }
        }
    }

    /**
     * Left empty; this fragment does nothing when that scroll callback is invoked.
     */
    override fun recyclerViewScroll() {

    }
}
