/*
 * Shows a list of popular items for one category and a paged keyword search over the same
 * category, where the category comes from the "title" extra of the launching intent. onCreate
 * builds the PermissionHelper, styles the window, wires the views and loads the hot list, then
 * sets up voice input. Typing, the keyboard action key, voice results and the refresh layout all
 * route into getHotList or getSearchData. Each response decides which of the two RecyclerViews is
 * visible, and the refresh and load-more handlers use that visibility to pick their request. The
 * fields list, hotList, pageNum and keyword hold the state shared between these callbacks.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.autoOfApp
import com.mitemex.hangzhoubanshi.toastMessageOffline
import com.mitemex.hangzhoubanshi.domain.bean.CoreItemBean
import com.mitemex.hangzhoubanshi.domain.bean.HotItemBean
import com.mitemex.hangzhoubanshi.domain.bean.SearchKeyBean
import com.mitemex.hangzhoubanshi.home.adapter.HotListAdapter
import com.mitemex.hangzhoubanshi.home.adapter.MatterAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.views.MyRefreshFooter
import com.mitemex.hangzhoubanshi.tool.views.MyRefreshHeader
import com.mitemex.hangzhoubanshi.tool.views.voice.VoiceView
import com.mitemex.permission.PermissionHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

/**
 * The suppression covers the inner `data` in getSearchData's success callback, which shadows the
 * callback parameter of the same name.
 */
@Suppress("NAME_SHADOWING")
class TransactActivity : RxAppCompatActivity() {
    /**
     * Search results shown by searchAdapter and read by position in its click handler;
     * getSearchData clears it or appends to it page by page.
     */
    val list = arrayListOf<CoreItemBean>()
    /**
     * Hot items shown by hotAdapter; each successful getHotList replaces the whole content.
     */
    val hotList = arrayListOf<HotItemBean>()
    lateinit var titleName: String
    private lateinit var searchAdapter: MatterAdapter
    private lateinit var permission: PermissionHelper
    private lateinit var hotAdapter: HotListAdapter
    /**
     * The permission helper is created first because initVoiceView hands it to the VoiceView, and
     * the layout must be set before initWindowStyle and initView look up views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permission = PermissionHelper(this)
        setContentView(R.layout.activity_transact)
        initWindowStyle()
        initView()
        initVoiceView();
    }
    /**
     * A recognised voice result is written into the keyword box with the cursor at its end, and a
     * search runs at once with that text.
     */
    private fun initVoiceView() {
        val voiceView2 = findViewById<VoiceView>(R.id.voice_view1)
        val root = findViewById<LinearLayout>(R.id.activity_root)
        voiceView2.controlKeyboardLayout(root)
        findViewById<VoiceView>(R.id.voice_view1).setPermission(permission)
        findViewById<VoiceView>(R.id.voice_view1).setVoiceListener(object : VoiceView.VoiceListener{
            override fun onSuccess(extra: String) {
                findViewById<EditText>(R.id.et_keyword).setText(extra)
                findViewById<EditText>(R.id.et_keyword).setSelection(extra.length)
                getSearchData()
            }
        })

    }

    private fun initView() {
        // The same "title" extra later selects the category sent by getHotList and getSearchData.
        findViewById<TextView>(R.id.tv_transact_title).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_back_home).setOnClickListener {
            closeKeyboard()
            finish()
        }
        findViewById<ImageView>(R.id.iv_transact_service).setOnClickListener {
            autoOfApp("2", CommonUtil.aiService)
        }
        //初始化刷新头部尾部
        findViewById<SmartRefreshLayout>(R.id.rl_transact).setRefreshHeader(MyRefreshHeader(this))
        findViewById<SmartRefreshLayout>(R.id.rl_transact).setRefreshFooter(MyRefreshFooter(this))
        // Load-more starts disabled and is only turned on by a search page that comes back with a
        // full five items.
        findViewById<SmartRefreshLayout>(R.id.rl_transact).setNoMoreData(true)
        findViewById<SmartRefreshLayout>(R.id.rl_transact).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            // Load-more only pages the search list; an empty keyword falls back to the hot list
            // instead.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                findViewById<View>(R.id.layout_load_more).visibility = View.GONE
                if (findViewById<RecyclerView>(R.id.rcv_search).visibility == View.VISIBLE) {
                    pageNum++
                    if (findViewById<EditText>(R.id.et_keyword).text.toString().isEmpty()) {
                        // getHotList never finishes the refresh layout's loading state, so it is
                        // finished here by hand.
                        getHotList()
                        findViewById<SmartRefreshLayout>(R.id.rl_transact).finishLoadMore()
                    } else {
                        // getSearchData finishes both refresh and load-more in its success and
                        // failure callbacks.
                        getSearchData()
                    }
                } else {
                    findViewById<SmartRefreshLayout>(R.id.rl_transact).finishLoadMore()
                }
            }

            // Resetting pageNum to 1 makes the search response clear the list before adding the
            // first page.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                findViewById<View>(R.id.layout_load_more).visibility = View.GONE
                if (findViewById<RecyclerView>(R.id.rcv_search).visibility == View.VISIBLE) {
                    pageNum = 1
                    if (findViewById<EditText>(R.id.et_keyword).text.toString().isEmpty()) {
                        getHotList()
                        findViewById<SmartRefreshLayout>(R.id.rl_transact).finishRefresh()
                    } else {
                        getSearchData()
                    }
                } else {
                    // While the hot list is visible, a pull to refresh only closes the indicator
                    // and requests nothing.
                    findViewById<SmartRefreshLayout>(R.id.rl_transact).finishRefresh()
                }
            }

        })
        // Returning false leaves the action unconsumed, so the editor's default handling of the
        // action key still runs.
        findViewById<EditText>(R.id.et_keyword).setOnEditorActionListener { _, _, _ ->
            if (findViewById<EditText>(R.id.et_keyword).text.toString().isEmpty()) {
                getHotList()
            } else {
                getSearchData()
            }
            closeKeyboard()
            findViewById<View>(R.id.layout_load_more).visibility = View.GONE
            findViewById<EditText>(R.id.et_keyword).clearFocus()
            false
        }

        findViewById<EditText>(R.id.et_keyword).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every edit that leaves the box empty reloads the hot list, so clearing the keyword
            // switches the screen back from search results.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.et_keyword).text.toString().isEmpty()) {
                    getHotList()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        findViewById<RecyclerView>(R.id.rcv_search).layoutManager = LinearLayoutManager(this@TransactActivity)
        searchAdapter = MatterAdapter(list)
        searchAdapter.setEmptyView(
            R.layout.layout_recycler_empty, findViewById<RecyclerView>(
                R.id.rcv_search
            ).parent as ViewGroup)
        // A tap needs a logged-in user; otherwise the login screen opens and no jump happens.
        searchAdapter.setOnItemClickListener { adapter, view, position ->
            if (!App.getInstance().isLogin) {
                NewLoginActivity.showLogin(this@TransactActivity)
            } else {
                // Here status is compared as the string "2", while the hot list handler compares
                // an integer 2; either way it shows the offline toast instead of jumping.
                if (list[position].status == "2") {
                    this@TransactActivity.toastMessageOffline("")
                } else {
                    JumpUtils.jumpTo(this@TransactActivity, list[position].bl)
                }
            }
        }
        findViewById<RecyclerView>(R.id.rcv_search).adapter = searchAdapter


        findViewById<RecyclerView>(R.id.rcv_hot_matter).layoutManager = LinearLayoutManager(this@TransactActivity)
        hotAdapter = HotListAdapter(hotList)
        hotAdapter.setOnItemClickListener { adapter, view, position ->
            if (!App.getInstance().isLogin) {
                NewLoginActivity.showLogin(this@TransactActivity)
            } else {
                if (hotList[position].status == 2) {
                    this@TransactActivity.toastMessageOffline("")
                } else {
                    hotList[position].bl
                    JumpUtils.jumpTo(this@TransactActivity, hotList[position].bl)
                }
            }

        }
        findViewById<RecyclerView>(R.id.rcv_hot_matter).adapter = hotAdapter
        // The hot list is requested at start-up, so its success is what first makes rcv_hot_matter
        // visible.
        getHotList()
    }

    /**
     * Sends "classify" as "0", "1" or "2" for the three known title strings, and "0" for any other
     * title or a missing one. Success with non-null data swaps in the new items and shows the hot
     * list under its heading. Null data changes nothing, and failure is only logged.
     */
    private fun getHotList() {
        val hashMap = hashMapOf<String, String>()
        when (intent.getStringExtra("title")) {
            "我要查询" -> {
                hashMap["classify"] = "0"
            }
            "我要办理" -> {
                hashMap["classify"] = "1"
            }
            "我要缴费" -> {
                hashMap["classify"] = "2"
            }
            else -> {
                hashMap["classify"] = "0"

            }
        }

        ApiTrueClient.getInstance().service.getItemHotListData(ApiRequest.getRequestBody(hashMap)).compose(NetworkScheduler.compose())
        .subscribe(object : ApiResponse<List<HotItemBean>>(this@TransactActivity) {
            override fun success(data: List<HotItemBean>?) {
                data?.let {
                    hotList.clear()
                    hotList.addAll(data)
                    findViewById<RecyclerView>(R.id.rcv_hot_matter).adapter?.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.rcv_search).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rcv_hot_matter).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_matter_title).text = "热门事项"
                }
            }

            override fun failure(apiError: ApiError) {
                Log.e("welcome", apiError.errMsg)

            }
        })

    }

    /**
     * One-based search page index: onLoadMore increments it, onRefresh and a changed keyword reset
     * it to 1, and a failed load-more steps it back.
     */
    var pageNum = 1;
    /**
     * The keyword of the last search that returned a non-empty page, used to tell a new search
     * from paging the old one.
     */
    var keyword = ""
    /**
     * Example: "a" on page 1 returns 5 items, so keyword becomes "a", the list holds 5 and
     * load-more is enabled. A load-more sends page 2, the list is kept, and 3 more items bring it
     * to 8. Because 3 is under 5, load-more is then disabled.
     */
    private fun getSearchData() {
        val hashMap = hashMapOf<String, String>()
        when (intent.getStringExtra("title")) {
            "我要查询" -> {
                hashMap["category"] = "0"
            }
            "我要办理" -> {
                hashMap["category"] = "1"
            }
            "我要缴费" -> {
                hashMap["category"] = "2"
            }
            else -> {
                hashMap["category"] = "0"

            }
        }

        hashMap["keyword"] = findViewById<EditText>(R.id.et_keyword).text.toString()
        // If the text differs from the last keyword, paging restarts here, overriding any
        // increment from onLoadMore. Example: after "a" reached page 3, typing "b" and loading
        // more sets 4, which becomes 1.
        if (keyword != findViewById<EditText>(R.id.et_keyword).text.toString()) {
            pageNum = 1;
            list.clear()
        }
        hashMap["pageNum"] = pageNum.toString()
        // The page size of 5 matches the "fewer than 5" end-of-data test applied to the response.
        hashMap["pageSize"] = "5"
        ApiTrueClient.getInstance().service.getIWantData(ApiRequest.getRequestBody(hashMap)).compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<SearchKeyBean>(this@TransactActivity) {
                override fun success(data: SearchKeyBean?) {
                    // Both indicators are finished because this request may have come from either
                    // a refresh or a load-more.
                    closeKeyboard()
                    findViewById<SmartRefreshLayout>(R.id.rl_transact).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.rl_transact).finishLoadMore()
                    // The let block runs even when data itself is null, and the inner data is then
                    // null too, so the no-result branch covers both cases.
                    data?.coreItems.let { data ->
                        if (data != null) {

                            // A non-empty page records the keyword, and page 1 clears stale rows,
                            // which is the refresh case where the keyword is unchanged.
                            if (data.isNotEmpty()) {
                                keyword = findViewById<EditText>(R.id.et_keyword).text.toString()
                                if (pageNum == 1) {
                                    list.clear()
                                }
                            } else {
                                // The request side has already cleared the list for a changed
                                // keyword; this covers the same case for an empty page.
                                if (keyword != findViewById<EditText>(R.id.et_keyword).text.toString()) {
                                    pageNum = 1;
                                    list.clear()
                                }
                            }
                            list.addAll(data)
                            // Example: an empty first page leaves data.size 0 and list.size 0, so
                            // this fails. The else branch re-enables paging but then hides the
                            // load-more view because the list is empty.
                            if (data.size < 5 && list.size > 0) {
                                //没有更多了
                                findViewById<SmartRefreshLayout>(R.id.rl_transact).setNoMoreData(true)
                                findViewById<View>(R.id.layout_load_more).visibility = View.GONE
                            } else {
                                //成功，获取了更多。
                                findViewById<SmartRefreshLayout>(R.id.rl_transact).setNoMoreData(false)
                                findViewById<View>(R.id.layout_load_more).visibility = View.VISIBLE
                                if (list.size == 0) {
                                    findViewById<View>(R.id.layout_load_more).visibility = View.GONE
                                }
                            }
                            findViewById<RecyclerView>(R.id.rcv_search).adapter?.notifyDataSetChanged()
                        } else {
                            //输入的无结果
                            list.clear()
                            findViewById<View>(R.id.layout_load_more).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.rcv_search).adapter?.notifyDataSetChanged()
                        }
                        // Whatever the result, the search list replaces the hot list on screen.
                        findViewById<RecyclerView>(R.id.rcv_search).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rcv_hot_matter).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_matter_title).text = "搜索结果"
                    }
                }

                override fun failure(apiError: ApiError) {
                    Log.e("welcome", apiError.errMsg)
                    // Only a failed load-more is rolled back, so the next load-more asks for the
                    // same page again; page 1 is never decremented.
                    if (findViewById<SmartRefreshLayout>(R.id.rl_transact).isLoading && pageNum > 1) {
                        pageNum--
                    }
                    findViewById<SmartRefreshLayout>(R.id.rl_transact).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.rl_transact).finishLoadMore()
                }
            })
    }

    /**
     * The keyboard is hidden only when a focused view with a window token exists, but the
     * VoiceView's keyboardFLag is reset to false every time.
     */
    fun closeKeyboard() {
        val mInputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (mInputMethodManager.isActive) {
            if (currentFocus != null && currentFocus!!
                    .windowToken != null
            ) {
                mInputMethodManager.hideSoftInputFromWindow(
                    currentFocus!!
                        .windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
        findViewById<VoiceView>(R.id.voice_view1).keyboardFLag = false
    }

    /**
     * From API 21 the content is laid out behind the status bar with immersive flags, and the
     * status bar gets the primary color. The search bar and toolbar are painted one fixed color on
     * every version.
     */
    private fun initWindowStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //21表示5.0
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.statusBarColor = resources.getColor(R.color.colorPrimary)
        }
        findViewById<LinearLayout>(R.id.ll_transact_search).setBackgroundColor(android.graphics.Color.parseColor("#3558fc"))
        findViewById<LinearLayout>(R.id.ll_transact_toolbar).setBackgroundColor(android.graphics.Color.parseColor("#3558fc"))
    }

    /**
     * Forwards the result to the PermissionHelper that was handed to the VoiceView, so voice
     * permission requests can complete.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permission.onRequestPermissionsResult(requestCode, grantResults)

    }

    /**
     * Hides the soft keyboard whenever the screen is paused.
     */
    override fun onPause() {
        super.onPause()
        closeKeyboard()
    }
}
