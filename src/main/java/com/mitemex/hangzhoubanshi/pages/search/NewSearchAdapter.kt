/*
 * Renders a search page as a vertical list of sections, each NewSearchBean picking one of eight
 * view types: hot words, history words, four result categories, news, and a no-match suggestion
 * block. convert binds each section by building a fresh nested RecyclerView and child adapter, and
 * routes clicks either to the OnHotOrHistoryListener or straight to navigation and tracking
 * helpers. Result sections show at most three rows through formatSize, while initMoreButton and
 * showMore decide whether a "全部" link appears. That decision reads the numberOfResults and keyword
 * fields at bind time, so the host must set them before the list is refreshed.
 */
package com.mitemex.hangzhoubanshi.pages.search

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.autoOfApp
import com.mitemex.hangzhoubanshi.domain.bean.NewSearchBean
import com.mitemex.hangzhoubanshi.domain.bean.NohitSuggest
import com.mitemex.hangzhoubanshi.domain.bean.SearchResultCount
import com.mitemex.hangzhoubanshi.domain.bean.TaskShowDetailS
import com.mitemex.hangzhoubanshi.home.activity.MakeAppointmentActivity
import com.mitemex.hangzhoubanshi.pages.cityeye.CityEyeNewsBean
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.jump.LinkParam
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.JavascriptUtils
import com.mitemex.hangzhoubanshi.ui.activities.WorkDetailActivity
import java.io.Serializable

/**
 * 整个页面的数据展示适配器
 */
class NewSearchAdapter(data: MutableList<NewSearchBean>) : BaseMultiItemQuickAdapter<NewSearchBean, BaseViewHolder>(data) {

    /**
     * Stays null until initSearchListener is called; every use goes through ?., so hot, history,
     * delete and show-more clicks do nothing until then.
     */
    private var searchListener: OnHotOrHistoryListener? = null

    /**
     * Per-category totals read only by initMoreButton; while null, no result section touches its
     * show-more button.
     */
    var numberOfResults: MutableList<SearchResultCount>? = null

    /**
     * Passed to SearchNewsAdapter on every news bind, so a change takes effect only when that
     * section is bound again.
     */
    var keyword: String = ""

    /**
     * Each view type number must equal the item type reported by NewSearchBean, or the bean gets
     * the wrong layout and branch in convert. Types 0 and 1 share one tag-cloud layout, and types
     * 2 to 6 share one list layout whose show-more views are toggled per type.
     */
    init {
        addItemType(0, R.layout.item_search_new_popular) //热门
        addItemType(1, R.layout.item_search_new_popular) //历史
        addItemType(2, R.layout.item_search_new_item) //办事事项
        addItemType(3, R.layout.item_search_new_item) //服务事项（大图标）
        addItemType(4, R.layout.item_search_new_item) //预约事项
        addItemType(5, R.layout.item_search_new_item) //办事指南
        addItemType(6, R.layout.item_search_new_item) //资讯新闻
        addItemType(7, R.layout.item_search_empty_hot) //没有匹配数据时的展示
    }

    /**
     * Callbacks the host implements: search receives a tapped hot or history word, deleteHistory
     * fires from the history delete icon, and showMore receives the clickType code that
     * initMoreButton picked for the section.
     */
    interface OnHotOrHistoryListener {
        //搜索
        fun search(keyword: String)

        //清除搜索历史
        fun deleteHistory()

        //显示更多
        fun showMore(clickType: Int)
    }

    /**
     * Call this before the user can tap anything, since stored listener references are read at
     * click time, not at bind time.
     */
    fun initSearchListener(listener: OnHotOrHistoryListener) {
        this.searchListener = listener
    }

    /**
     * Each bind builds a new layout manager and child adapter for the section, replacing whatever
     * the recycled holder had, so no child state survives a rebind.
     */
    override fun convert(helper: BaseViewHolder?, item: NewSearchBean?) {
        helper ?: return
        item ?: return
        when(helper.itemViewType) {
            0 -> { //热门搜索
                helper.itemView.findViewById<TextView>(R.id.item_tv_search_title).text = item.titleText
                // Hot words share the history layout, so the delete icon is hidden here and shown
                // again in branch 1.
                helper.itemView.findViewById<ImageView>(R.id.item_iv_delete).visibility = View.GONE
                // Flexbox in ROW with WRAP lays the word chips left to right and breaks onto new
                // lines as needed.
                val flexboxLayoutManager = FlexboxLayoutManager(mContext, FlexDirection.ROW, FlexWrap.WRAP)
                helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_data).layoutManager = flexboxLayoutManager
                // A null word list becomes an empty list, so the section title still shows with no
                // chips.
                val statusList: List<String> = item.hotWords?.toMutableList() ?: emptyList()
                val statusAdapter = NewSearchTagAdapter(statusList)
                statusAdapter.setOnItemClickListener { adapter, view, position ->
                    val keyword = adapter.data[position] as String
                    // Tapping a word hands it back to the host instead of searching here.
                    searchListener?.search(keyword)
                }
                helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_data).adapter = statusAdapter
            }
            1 -> { //历史搜索
                helper.itemView.findViewById<TextView>(R.id.item_tv_search_title).text = item.titleText
                helper.itemView.findViewById<ImageView>(R.id.item_iv_delete).visibility = View.VISIBLE
                val flexboxLayoutManager = FlexboxLayoutManager(mContext, FlexDirection.ROW, FlexWrap.WRAP)
                helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_data).layoutManager = flexboxLayoutManager
                // Same tag-cloud binding as the hot section, but fed from historyWords.
                val statusList: List<String> = item.historyWords?.toMutableList() ?: emptyList()
                val statusAdapter = NewSearchTagAdapter(statusList)
                statusAdapter.setOnItemClickListener { adapter, view, position ->
                    val keyword = adapter.data[position] as String
                    searchListener?.search(keyword)
                }
                helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_data).adapter = statusAdapter
                //删除历史搜索
                helper.itemView.findViewById<ImageView>(R.id.item_iv_delete).apply {
                    // Clearing history is left to the host; this adapter holds no copy of the
                    // history list to update.
                    setOnClickListener { searchListener?.deleteHistory() }
                }
            }
            2 -> { //办事事项
                helper.itemView.findViewById<TextView>(R.id.item_tv_search_title).text = item.titleText
                helper.itemView.findViewById<RecyclerView>(R.id.item_search_data).layoutManager = LinearLayoutManager(mContext)
                // The full list is kept here, and formatSize trims it to the first three rows on
                // the next line.
                val statusList: List<TaskShowDetailS> = item.coreItems?.toList() ?: emptyList()
                val statusAdapter = NewSearchMatterAdapter(formatSize(statusList))
                statusAdapter.setOnItemClickListener { adapter, view, position ->
                    val serviceGuide = adapter.data[position] as TaskShowDetailS
                    // Navigation runs first, then a search_click event is sent with a timestamp,
                    // the current StatisticAPI tab and a component string.
                    LinkUtils.onServiceClickByNoRequest(mContext, LinkParam(serviceGuide))
//                    带搜索的埋点
                    val map = mutableMapOf<String, String>()
                    map["logDateTime"] = "${System.currentTimeMillis()}"
                    map["tab"] = StatisticAPI.tab
                    val randomStr = "000108"
                    // The component value is the fixed prefix directly followed by the item id,
                    // with no separator.
                    val component = "$randomStr${serviceGuide.itemId}"
                    map["component"] = component
                    // Branch 3 sends the same event with its own prefix and applicationId, so the
                    // two sources stay apart in the logs.
                    StatisticAPI.track("search_click", map)
                }
                helper.itemView.findViewById<RecyclerView>(R.id.item_search_data).adapter = statusAdapter
                // The label must exactly match a case in initMoreButton's when, or the count stays
                // 0 and the button is hidden.
                initMoreButton(helper, "办事事项")
            }
            3 -> { //服务事项（大图标）
                helper.itemView.findViewById<TextView>(R.id.item_tv_search_title).text = item.titleText

                // This section never offers "show more", so both the arrow and the text are
                // hidden, and initMoreButton is not called.
                helper.itemView.findViewById<ImageView>(R.id.item_iv_all).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.item_tv_show_more).visibility = View.GONE

                // A horizontal row that is not passed through formatSize, so every application is
                // listed and the user scrolls sideways.
                helper.itemView.findViewById<RecyclerView>(R.id.item_search_data).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                val statusList: List<TaskShowDetailS> = item.applications?.toList() ?: emptyList()
                val statusAdapter = NewSearchServiceAdapter(statusList)
                statusAdapter.setOnItemClickListener { adapter, view, position ->
                    val serviceGuide = adapter.data[position] as TaskShowDetailS
                    LinkUtils.onServiceClickByNoRequest(mContext, LinkParam(serviceGuide))
//                    带搜索的埋点
                    val map = mutableMapOf<String, String>()
                    map["logDateTime"] = "${System.currentTimeMillis()}"
                    map["tab"] = StatisticAPI.tab
                    val randomStr = "000106"
                    val component = "$randomStr${serviceGuide.applicationId}"
                    map["component"] = component
                    StatisticAPI.track("search_click", map)
                }
                helper.itemView.findViewById<RecyclerView>(R.id.item_search_data).adapter = statusAdapter
                helper.itemView.findViewById<TextView>(R.id.item_tv_show_more).visibility = View.GONE
            }
            4 -> { //预约事项
                helper.itemView.findViewById<TextView>(R.id.item_tv_search_title).text = item.titleText
                helper.itemView.findViewById<RecyclerView>(R.id.item_search_data).layoutManager = LinearLayoutManager(mContext)
                val statusList: List<TaskShowDetailS> = item.appoints?.toList() ?: emptyList()
                val statusAdapter = NewSearchMatterAdapter(formatSize(statusList))
                statusAdapter.setOnItemClickListener { adapter, view, position ->
                    val serviceGuide = adapter.data[position] as TaskShowDetailS
                    // The tapped item is stored on the App instance and also passed in the map
                    // under "ITEM" before autoOfApp is called with MakeAppointmentActivity.
                    App.getInstance().item = serviceGuide
                    val map = HashMap<String,Serializable>()
                    map["ITEM"] = serviceGuide
                    mContext.autoOfApp("3", MakeAppointmentActivity::class.java, map)
                }
                helper.itemView.findViewById<RecyclerView>(R.id.item_search_data).adapter = statusAdapter
                initMoreButton(helper, "预约事项")
            }
            5 -> { //办事指南
                helper.itemView.findViewById<TextView>(R.id.item_tv_search_title).text = item.titleText
                helper.itemView.findViewById<RecyclerView>(R.id.item_search_data).layoutManager = LinearLayoutManager(mContext)
                val statusList: List<TaskShowDetailS> = item.guides?.toList() ?: emptyList()
                val statusAdapter = NewSearchMatterAdapter(formatSize(statusList))
                statusAdapter.setOnItemClickListener { adapter, view, position ->
                    val serviceGuide = adapter.data[position] as TaskShowDetailS
                    val intent = Intent(mContext, WorkDetailActivity::class.java)
                    // The name is passed through JavascriptUtils.delHTMLTag before it goes into
                    // the extra, while itemId is passed unchanged.
                    intent.putExtra("itemName", JavascriptUtils.delHTMLTag(serviceGuide.itemName))
                    intent.putExtra("itemId", serviceGuide.itemId)
                    mContext.startActivity(intent)
                }
                helper.itemView.findViewById<RecyclerView>(R.id.item_search_data).adapter = statusAdapter
                initMoreButton(helper, "办事指南")
            }
            6 -> { //资讯新闻
                helper.itemView.findViewById<TextView>(R.id.item_tv_search_title).text = item.titleText
                helper.itemView.findViewById<RecyclerView>(R.id.item_search_data).layoutManager = LinearLayoutManager(mContext)
                // Disabling nested scrolling lets the outer list handle the scroll gestures.
                helper.itemView.findViewById<RecyclerView>(R.id.item_search_data).isNestedScrollingEnabled = false  //设置禁止滑动
                // articles is used without a null check here, unlike the other sections, so this
                // branch expects it to be non-null.
                val statusList: MutableList<CityEyeNewsBean> = formatSize(item.articles)
                val statusAdapter = SearchNewsAdapter(statusList)
                statusAdapter.keyword = keyword
                statusAdapter.setOnItemClickListener { adapter, view, position ->
                    val news = adapter.data[position] as CityEyeNewsBean
                    //跳转
                    if (item.articles.isNotEmpty() && !news.articleUrl.isNullOrEmpty()) {
                        // Rows with a null or empty articleUrl ignore the tap.
                        JumpUtils.jumpTo(mContext, news.articleUrl)
                    }
                }
                helper.itemView.findViewById<RecyclerView>(R.id.item_search_data).adapter = statusAdapter
                // Only the news section passes the bean, so its count can come from the article
                // list itself.
                initMoreButton(helper, "资讯新闻", item)
            }
            7 -> { //搜索无数据
                // The !! means a type 7 bean must carry a non-null nohitSuggests list, or binding
                // throws.
                val hots = item.nohitSuggests!!
                if (hots.isEmpty()) { //没有热门事项
                    Log.d("1999", "没有热门事项")
                    helper.itemView.findViewById<LinearLayout>(R.id.item_tv_search_ll).visibility = View.GONE
                    // With no suggestions the block is hidden and binding stops early, so no title
                    // or list is set.
                    return
                } else {
                    Log.d("1999", "有热门事项")
                    helper.itemView.findViewById<LinearLayout>(R.id.item_tv_search_ll).visibility = View.VISIBLE
                }
                helper.itemView.findViewById<TextView>(R.id.item_tv_search_title).text = item.titleText
                helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_data).layoutManager = LinearLayoutManager(mContext)
                val statusList: List<NohitSuggest> = item.nohitSuggests?.toList() ?: emptyList()
                val statusAdapter = NewSearchHotAdapter(statusList)
                statusAdapter.setOnItemClickListener { adapter, view, position ->
                    val guide = adapter.data[position] as NohitSuggest
                    //跳转
                    if (guide.bl != null && guide.bl!!.isNotEmpty()) {
                        // Only suggestions with a non-empty bl value navigate, passing it to
                        // autoOfApp with "1".
                        mContext.autoOfApp("1", guide.bl!!)
                    }
                }
                helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_data).adapter = statusAdapter
            }
        }
    }

    /**
     * 组合一个数据计算展示
     */
    private fun list2Object(numberOfResults: MutableList<SearchResultCount>?): SearchResultCount? {
        // No totals gives null, which makes initMoreButton return without changing the button.
        if (numberOfResults == null) return null
        val resultCount = SearchResultCount()
        // Each category takes the largest value found in any entry, starting from a new
        // SearchResultCount's values. For example, entries with coreItems 5 and 12 give 12, as
        // long as the starting value is lower.
        numberOfResults.forEach {
            if (it.applications > resultCount.applications) {//服务事项（大图标）
                resultCount.applications = it.applications
            }
            if (it.appoints > resultCount.appoints) { //预约事项
                resultCount.appoints = it.appoints
            }
            if (it.articles > resultCount.articles) { //资讯新闻
                resultCount.articles = it.articles
            }
            if (it.coreItems > resultCount.coreItems) { //办事事项
                resultCount.coreItems = it.coreItems
            }
            if (it.guides > resultCount.guides) { //办事指南
                resultCount.guides = it.guides
            }
        }
        return resultCount
    }

    /**
     * Maps the section label to its total and the clickType code the host receives. For example,
     * "预约事项" gives clickType 8 with the appoints total, and "办事指南" gives 4 with the guides total.
     */
    private fun initMoreButton(helper: BaseViewHolder?, type: String, item: NewSearchBean? = null) {
        val resultCount = list2Object(numberOfResults)
        resultCount ?: return
        // The early returns leave the button however the layout or the previous bind of a recycled
        // holder left it.
        helper ?: return
        var resultCountNum = 0
        // Starts at 3 with a count of 0, so a label that matches no case passes a count of 0 and
        // showMore hides the button.
        var clickType = 3 //点击的类型
        when(type) {
            "办事事项" -> { //办事事项
                resultCountNum = resultCount.coreItems
                clickType = 3
            }
            "服务事项" -> { //服务事项（大图标）
                resultCountNum = resultCount.applications
                clickType = 5
            }
            "预约事项" -> { //预约事项
                clickType = 8
                resultCountNum = resultCount.appoints
            }
            "办事指南" -> { //办事指南
                clickType = 4
                resultCountNum = resultCount.guides
            }
            "资讯新闻" -> { //资讯新闻
                clickType = 9
                // When a bean is given, the news count is its article list size, not the server
                // total. The server total is used only when the bean or its list is null.
                resultCountNum = item?.articles?.size ?: resultCount.articles
            }
        }
        // News gets the fixed text "查看全部" with no number, while the other sections get the "全部(n)"
        // form.
        if (type == "资讯新闻") {
            showMore(resultCountNum, helper, listener = {
                searchListener?.showMore(clickType)
            }, txt = "查看全部")
        } else {
            showMore(resultCountNum, helper, listener = {
                searchListener?.showMore(clickType)
            })
        }
    }


    /**
     * @param count    详细数量
     * @param helper   列表项
     * @param listener 跳转监听器
     * @param txt      默认只显示"全部（x）" 其余由外部需求定
     */
    private fun showMore(count: Int?, helper: BaseViewHolder, listener: View.OnClickListener, txt: String = "") {
        val show_more = helper.itemView.findViewById<TextView>(R.id.item_tv_show_more)
        val show_more_iv = helper.itemView.findViewById<ImageView>(R.id.item_iv_all)
        // Shown only when more than the three displayed rows exist: counts 4 to 100 read "全部(4)"
        // to "全部(100)", and 101 or more read "全部(99+)". A non-empty txt replaces the text in both
        // cases.
        if (count != null && count > 3) { //超出显示需求数
            if (count > 100) {
                show_more.visibility = View.VISIBLE
                show_more_iv.visibility = View.VISIBLE

                if (txt == "") {
                    show_more.text = "全部(99+)"
                } else {
                    show_more.text = txt
                }

                // The listener is set on both the text and the arrow so either one opens the full
                // list.
                show_more.setOnClickListener(listener)
                show_more_iv.setOnClickListener(listener)
            } else {
                show_more.visibility = View.VISIBLE
                show_more_iv.visibility = View.VISIBLE
                if (txt == "") {
                    show_more.text = "全部($count)"
                } else {
                    show_more.text = txt
                }
                show_more.setOnClickListener(listener)
                show_more_iv.setOnClickListener(listener)
            }
        } else {
            // INVISIBLE rather than GONE keeps the header row the same height whether or not the
            // button shows.
            show_more.visibility = View.INVISIBLE
            show_more_iv.visibility = View.INVISIBLE
        }
    }

    /**
     * Returns a new list holding at most the first three elements. For example, a list of 5 gives
     * elements 0 to 2, and an empty list gives an empty result.
     */
    private fun <T> formatSize(list: List<T>): MutableList<T> {
        val data = mutableListOf<T>()
        if (list.size > 3) {
            for (i in 0..2) { //只显示三个
                data.add(list[i])
            }
        } else {
            data.addAll(list)
        }
        return data
    }
}
