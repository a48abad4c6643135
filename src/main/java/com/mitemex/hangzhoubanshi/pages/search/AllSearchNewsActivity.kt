/*
 * Shows a paged list of news search results: the first page arrives as JSON in the launching
 * intent, and later pages are fetched by keyword as the user scrolls near the bottom.
 * showAllSearchNews packs the list, type and keyword into the intent. initWindow builds the list
 * before initData parses those extras. Every page goes through formatData and showMoreData, which
 * append to the shared articleList, while isLoading, isLoadMore and pageNumber keep requests one
 * at a time.
 */
package com.mitemex.hangzhoubanshi.pages.search

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.AppResponse
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.cityeye.CityEyeNewsBean
import com.mitemex.hangzhoubanshi.pages.cityeye.CityEyeServiceAPI
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class AllSearchNewsActivity : BlackBaseActivity() {

    private lateinit var layoutManager : LinearLayoutManager
    private var articleList = mutableListOf<CityEyeNewsBean>()
    private lateinit var newsAdapter: SearchNewsAdapter
    /**
     * Stays true until a page shorter than 15 items arrives; once false, scrolling no longer
     * fetches.
     */
    private var isLoadMore = true
    /**
     * Set while a page request is pending so that repeated scroll events do not start another one.
     */
    private var isLoading = false
    /**
     * Overwritten by the intent extra, with 9 as the default; only type 9 shows results, see
     * formatData.
     */
    var type = 9
    var keyword = ""
    /**
     * Page 1 is the list passed in the intent, so the first network request asks for page 2.
     */
    var pageNumber = 1

    override fun initWindow() {
        initView()
        // initView must run first because initData writes to newsAdapter, which is lateinit and
        // set in initView.
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_all_search_news
    }

    private fun initView() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // Pull-to-refresh is off, and further pages come from the scroll listener below rather
        // than from the layout.
        findViewById<SmartRefreshLayout>(R.id.srl_all_news).setEnableRefresh(false)
        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_all_news).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rcv_all_news).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Fires when the last visible row is one of the final two and the scroll goes
                // down; with 15 rows, index 13 or 14 being visible triggers a fetch.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 2 && dy > 0) {
                    //判断是否滚动到底部，并且是向下滚动
                    //加载更多功能的代码
                    if (isLoadMore && !isLoading){
                        initNetData()
                    }
                }
            }
        })
        newsAdapter = SearchNewsAdapter(articleList).apply {
            // Rows with an empty articleUrl do nothing when tapped.
            setOnItemClickListener { adapter, view, position ->
                val itemJump = (adapter.data[position] as CityEyeNewsBean)
                if (itemJump.articleUrl.isNotEmpty()) {
                    JumpUtils.jumpTo(this@AllSearchNewsActivity,itemJump.articleUrl)
                }
            }
        }
        findViewById<RecyclerView>(R.id.rcv_all_news).adapter = newsAdapter
    }

    private fun initData() {

        if (intent != null) {
            val more = intent.getStringExtra("more")
            // The TypeToken keeps the List element type so Gson builds CityEyeNewsBean items; this
            // local val shadows the type field, hence this.type below.
            val type = object : TypeToken<List<CityEyeNewsBean>>() {
            }.type
            val lists: List<CityEyeNewsBean> = Gson().fromJson(more, type)
            this.type = intent.getIntExtra("type",9)
            keyword = intent.getStringExtra("keyword").toString()
            findViewById<TextView>(R.id.searchMoreTitle).text = "资讯-"+keyword
            newsAdapter.keyword = keyword
            formatData(lists)
        }
    }

    private fun initNetData() {
        isLoading = true
        // Raised before the request and lowered again on failure, so the next scroll asks for the
        // same page.
        pageNumber += 1
        ApiTrueClient.getInstance().createService(CityEyeServiceAPI::class.java)
            .searchNews(keyword, pageNumber)
            .compose(NetworkScheduler.compose())
            .subscribe(object : AppResponse<List<CityEyeNewsBean>>(this) {

                override fun success(data: List<CityEyeNewsBean>?) {
                    isLoading = false
                    // A null body is treated as an empty page.
                    formatData(data ?: arrayListOf())
                }

                override fun failure(apiError: ApiError) {
                    isLoading = false
                    pageNumber -= 1
                }

            })
    }

    companion object {
        /**
         * The list travels as a JSON String extra; initData parses it back.
         */
        fun showAllSearchNews(context: Context, dataBean: List<CityEyeNewsBean>,type: Int,keyword: String) {
            context.startActivity(Intent(context, AllSearchNewsActivity::class.java).apply {
                putExtra("more", Gson().toJson(dataBean))
                putExtra("type", type)
                putExtra("keyword", keyword)
            })
        }
    }

    private fun formatData(dataBean: List<CityEyeNewsBean>) {

        // Any type other than 9 leaves the list unchanged.
        when(type){
            9 -> {

                // An empty page is not appended and leaves isLoadMore unchanged.
                if (dataBean.isNotEmpty()) {
                    showMoreData(dataBean)
                }
            }
            else -> {

            }
        }
    }
    private fun showMoreData(dataList: List<CityEyeNewsBean>) {
        //判断是否最后一页
        if (dataList.size < 15) {
            isLoadMore = false
            findViewById<SmartRefreshLayout>(R.id.srl_all_news).setEnableLoadMore(false)
        }
        articleList.addAll(dataList)
        newsAdapter.notifyDataSetChanged()
    }
}
