/*
 * Lets the user type a place name, runs an AMap POI keyword search limited to the city set in
 * doSearch, and returns the chosen PoiItem to the caller. Typing, the Enter or Search key, the
 * search icon and pull-to-refresh all go through doSearch, which resets to page 1 and starts a new
 * asynchronous search. The callback onPoiSearched keeps only results for the current query and
 * hands them to loadPoi, which replaces or appends rows in mList. Load-more calls next, which
 * reuses the query and PoiSearch that doSearch built, so it does nothing until a search has
 * returned. Tapping a row sets the result and finishes.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.tool.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_area_search.*

class AreaSearchActivity : AppCompatActivity(), PoiSearch.OnPoiSearchListener {

    // Handed to AreaSearchAdapter in initView; loadPoi clears and refills this list, then calls
    // notifyDataSetChanged so the rows follow it.
    var mList = mutableListOf<PoiItem>()
    var mTime = -1L


    // Assigned only when a callback matches the current query; next checks isInitialized before
    // reading pageCount, because no search may have returned yet.
    private lateinit var mResult: PoiResult // poi返回的结果

    // Set to 1 by doSearch and increased by next; loadPoi treats any value up to 1 as the first
    // page and replaces the list instead of appending.
    private var currentPage = 0// 当前页码

    // Replaced on every doSearch; onPoiSearched ignores any result whose query is not equal to
    // this one, so a late reply to an earlier keyword is dropped.
    private var query: PoiSearch.Query? = null // Poi查询条件类

    private var poiSearch: PoiSearch? = null

    //搜索key
    private val keyWord = ""


    // Created with the no-argument Handler while the activity is built, so KEY_DO_SEARCH runs
    // doSearch on that thread's looper.
    var searchHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                KEY_DO_SEARCH -> {
                    doSearch()
                }
            }
        }
    }
    // The text watcher removes any pending copy of this runnable before posting it, so at most one
    // search from typing is queued.
    var runnable = Runnable {
        searchHandler.sendEmptyMessage(KEY_DO_SEARCH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area_search)
        StatusBarUtil.setLightMode(this)
        initView()
        initListener()
        initData()
    }

    private fun initData() {


    }

    private fun initView() {
        // Falls back to the default hint when the caller passed no KEY_SEARCH_HINT_KEY extra.
        val stringExtra = intent.getStringExtra(KEY_SEARCH_HINT_KEY) ?: "请输入地点"
        et_search_key.hint = stringExtra
        //进入直接弹出键盘
        et_search_key.isFocusable = true
        et_search_key.isFocusableInTouchMode = true
        et_search_key.requestFocus()
        // Together with requestFocus above, this shows the keyboard as soon as the screen opens.
        this.window
            .setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            )

        rcv_area_search.layoutManager = LinearLayoutManager(this)
        mAdapter = AreaSearchAdapter(mList)
        // Returns the tapped item's title under KEY_SEARCH_NAME and the PoiItem itself under
        // KEY_SEARCH_RESULT, with result code CODE, then closes.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val poiItem = (adapter.data[position] as PoiItem)

            val intent = Intent()
            intent.putExtra(KEY_SEARCH_NAME, poiItem.title)
            intent.putExtra(KEY_SEARCH_RESULT, poiItem)
            setResult(CODE, intent)
            finish()
        }

        rcv_area_search.adapter = mAdapter

        et_search_key.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                closeKeyMap()
                doSearch()

            }
            // Returning false leaves the key event to the EditText's own handling after the search
            // starts.
            false
        }
        et_search_key.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Runs on every edit, including a cleared field, so an empty keyword also starts a
            // search.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val textStr = s?.toString() ?: ""

                if (textStr != "") {
                    iv_delete.visibility = View.VISIBLE
                } else {
                    iv_delete.visibility = View.GONE
                }
                mTime = System.currentTimeMillis()
                // Removing before posting cancels a search scheduled by an earlier keystroke that
                // has not run yet.
                searchHandler.removeCallbacks(runnable)
                searchHandler.postDelayed(runnable, 0)
            }

        })
        iv_delete.setOnClickListener {
            // Setting empty text fires onTextChanged, which hides this icon and searches again
            // with an empty keyword.
            et_search_key.setText("")
            //关闭键盘
            closeKeyMap()
        }
        // Pull-to-refresh restarts from page 1 with whatever text is in the field.
        srl_area_search.setOnRefreshListener {
            doSearch()
        }
        srl_area_search.setOnLoadMoreListener {
            next(null)
        }

    }

    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {

    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // Any rCode other than 1000 shows the empty view and stops both refresh indicators.
        if (rCode == 1000) {
            if (result != null && result.query != null) {// 搜索poi的结果
                fl_empty.visibility = View.GONE
                // Stale replies are dropped here without calling finishRefresh, so the indicators
                // wait for the matching reply.
                if (result.query == query) { // 是否是同一条
                    mResult = result // 取得搜索到的poiitems有多少页
                    val poiItems = result.pois // 取得当前页的poiitem数据
                    val suggestionCities = result
                        .searchSuggestionCitys // 如果搜索关键字明显为城市名称，则直接返回城市
                    // A null pois list is passed as empty, which shows the empty view on page 1.
                    loadPoi(poiItems ?: arrayListOf())
                }
            } else {
                // With no result or query, load-more is turned off until the next doSearch turns
                // it back on.
                srl_area_search.setEnableLoadMore(false)
                fl_empty.visibility = View.VISIBLE
                srl_area_search.finishRefresh()
                srl_area_search.finishLoadMore()
            }
        } else {
            fl_empty.visibility = View.VISIBLE
            srl_area_search.finishRefresh()
            srl_area_search.finishLoadMore()
        }
    }

    private fun loadPoi(poiItems: List<PoiItem>) {
        // Example: if page 1 is empty, the empty view shows; if page 2 is empty, the view stays
        // hidden and the rows already loaded remain.
        if (currentPage <= 1 && poiItems.isEmpty()) {
            fl_empty.visibility = View.VISIBLE
        } else {
            fl_empty.visibility = View.GONE
        }
        srl_area_search.finishRefresh()
        srl_area_search.finishLoadMore()
        if (currentPage <= 1) {
            mList.clear()
        }
        mList.addAll(poiItems)
        mAdapter.notifyDataSetChanged()
    }


    lateinit var mAdapter: AreaSearchAdapter


    companion object {
        const val KEY_SEARCH_HINT_KEY = "KEY_SEARCH_HINT_KEY"


        const val KEY_DO_SEARCH = 0
        /**
         * Result code given to setResult when a row is tapped; the caller's onActivityResult
         * receives it.
         */
        const val CODE = 4609


        /**
         * Opens the search screen for a result, with key shown as the input hint.
         */
        fun show(
            activity: AreaServiceMapActivity, requestCode: Int,
            key: String
        ) {
            val intent = Intent(activity, AreaSearchActivity::class.java)
            intent.putExtra(KEY_SEARCH_HINT_KEY, key)
            activity.startActivityForResult(intent, requestCode)
        }

        const val KEY_SEARCH_NAME = "KEY_SEARCH_NAME"
        const val KEY_SEARCH_RESULT = "KEY_SEARCH_RESULT"
        const val KEY_SEARCH_AREA = "KEY_SEARCH_AREA"

        fun show(
            activity: AreaServiceMapActivity, long: String, lat: String,
            radius: String
        ) {
        }

    }

    private fun closeKeyMap() {
        val imm =
            (getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        // Hides the keyboard only when a view has focus and that view is attached to a window
        // token.
        if (imm.isActive && getCurrentFocus() != null) {
            if (getCurrentFocus()!!.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(
                    getCurrentFocus()!!.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }


    private fun initListener() {
        iv_back.setOnClickListener {
            onBackPressed()
        }
        iv_search.setOnClickListener {
            closeKeyMap()
            doSearch()
        }
    }

    // Each call builds a fresh query from the current text (20 per page, city-limited, with
    // sub-POIs) and a new PoiSearch, which next then reuses for later pages.
    private fun doSearch() { //构造PoiSearch类


        currentPage = 1
        srl_area_search.setEnableLoadMore(true)
        query = PoiSearch.Query(et_search_key.text.toString(), "", "杭州市")
        query?.setPageSize(20) //设置每页最多返回多少条poiitem
        query?.setExtensions("all")
        query?.requireSubPois(true) //设置是否返回poi的子节点
        query?.setCityLimit(true) //设置是否只返回本城市的查询结果
        query?.setPageNum(currentPage) //设置查询第几页
        poiSearch = PoiSearch(this, query)
        poiSearch?.setOnPoiSearchListener(this)
        poiSearch?.searchPOIAsyn()
    }

    // When no search has returned yet, or the last page is already loaded, it only stops the
    // indicators so the load-more spinner does not hang.
    private fun next(poiResult: PoiResult?) {
        if (query != null && poiSearch != null && ::mResult.isInitialized) {
            // With pageCount 3 and currentPage 2, page 3 is requested; at currentPage 3 the check
            // fails and loading stops.
            if (mResult.pageCount > currentPage) {
                currentPage++
                query!!.setPageNum(currentPage)
                poiSearch!!.searchPOIAsyn()
            } else {
                srl_area_search.finishLoadMore()
                srl_area_search.finishRefresh()
            }
        } else {
            srl_area_search.finishLoadMore()
            srl_area_search.finishRefresh()
        }
    }


    override fun onBackPressed() {
        // The keyboard is hidden after the superclass handles back.
        super.onBackPressed()
        closeKeyMap()
    }
}
