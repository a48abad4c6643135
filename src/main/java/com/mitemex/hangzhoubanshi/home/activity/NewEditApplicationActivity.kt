/*
 * Shows service items split into three category tabs, plus a keyword search that replaces the tab
 * view with grouped results. initWindow wires the views, picks the starting tab from the "code"
 * intent extra and loads it. onResume reloads the same tab, and a tap on the tab grid changes code
 * and reloads. Every tab load writes a classify value into the shared hashMap and into SPUtils,
 * then posts that map through getDataBean. A search logs a statistics event, asks for the first 20
 * matches and buckets them by classify; emptying the search field returns to the tab view.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity
import com.mitemex.hangzhoubanshi.home.adapter.NewServiceTitleAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.views.MyServiceScrollView
import com.mitemex.hangzhoubanshi.domain.bean.CoreItemBean
import com.mitemex.hangzhoubanshi.domain.bean.HotItemBean
import com.mitemex.hangzhoubanshi.domain.bean.SearchKeyBean
import com.mitemex.hangzhoubanshi.home.adapter.AllServiceSearchRecyclerAdapter
import com.mitemex.hangzhoubanshi.toastMessageOffline
import com.mitemex.hangzhoubanshi.ui.adapters.AllServiceListAdapter

class NewEditApplicationActivity : BlackBaseActivity(), AdapterView.OnItemClickListener {
    internal var recyclelist: RecyclerView? = null
    private var toolbar: FrameLayout? = null
    private var topViewHeight: Int = 0
    private var myNewServiceTitleAdapter: NewServiceTitleAdapter? = null
    /**
     * Selected tab index; the tab branches handle only 0, 1 and 2, so any other value highlights
     * and loads nothing.
     */
    private var code: Int = 0
    var tabItem: ArrayList<String>? = null
    internal var tvEmptyData: TextView? = null

    override fun initWindow() {
        tabItem = ArrayList()
        toolbar = findViewById<View>(R.id.toolbar_gone) as FrameLayout
        // The listener runs on every layout pass, so topViewHeight keeps the latest top offset of
        // toolbar_move rather than a one-time value.
        findViewById<View>(R.id.toolbar_move)
            .viewTreeObserver
            .addOnGlobalLayoutListener {
                topViewHeight = findViewById<View>(R.id.toolbar_move).top
            }
        tvEmptyData = findViewById<View>(R.id.tv_empty_data) as TextView
        recyclelist = findViewById<View>(R.id.recyclelist) as RecyclerView

        // With nested scrolling off, the list scrolls as part of the enclosing MyServiceScrollView
        // instead of on its own.
        findViewById<RecyclerView>(R.id.rcv_app).isNestedScrollingEnabled = false
        // Tab order matches both the grid position and code: 0 is the query tab, 1 the handling
        // tab and 2 the payment tab.
        tabItem!!.add("查询类")
        tabItem!!.add("办理类")
        tabItem!!.add("缴费类")
        LinearLayoutManager(this).orientation = LinearLayoutManager.HORIZONTAL
        LinearLayoutManager(this).orientation = LinearLayoutManager.HORIZONTAL
        myNewServiceTitleAdapter = NewServiceTitleAdapter(tabItem!!)
        findViewById<GridView>(R.id.item_rcv_app).adapter = myNewServiceTitleAdapter
        findViewById<GridView>(R.id.item_rcv_app).onItemClickListener = this
        // A missing extra gives 0, so the query tab is the default.
        code = intent.getIntExtra("code", 0)
        if (code == 0) {
            myNewServiceTitleAdapter!!.changedSelect(0)
        } else if (code == 1) {
            myNewServiceTitleAdapter!!.changedSelect(1)
        } else if (code == 2) {
            myNewServiceTitleAdapter!!.changedSelect(2)
        }

        initData()
        // Returning false leaves the keyboard's default handling of the action in place. Only the
        // search action is handled.
        findViewById<EditText>(R.id.edit_search).setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    val edit = v.text.toString()
                    // 只在去掉首尾空白后仍有内容时搜索
                    if (edit.trim { it <= ' ' }.isNotEmpty()) {
                        loadData(edit)
                    }
                }
            }
            false
        }
        findViewById<EditText>(R.id.edit_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only clearing the field switches back; typing alone never starts a search.
                if (s.isEmpty()) {
                    showSearchResult(false)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        val ll = findViewById<LinearLayout>(R.id.iv_back)
        ll.setOnClickListener { finish() }
        // The icon path skips the blank check, so a blank query is still sent.
        findViewById<ImageView>(R.id.search_img_move).setOnClickListener {
            val edit = findViewById<EditText>(R.id.edit_search).text.toString()
            loadData(edit)
        }
    }

    /**
     * true hides the scroll view and movable toolbar and shows the result list; false reverses
     * that. Both branches hide the empty-data text, which success shows again when nothing
     * matched.
     */
    internal fun showSearchResult(isShow: Boolean) {
        if (isShow) {
            toolbar!!.visibility = View.GONE
            findViewById<MyServiceScrollView>(R.id.myscrollview).visibility = View.GONE
            findViewById<FrameLayout>(R.id.toolbar_move).visibility = View.GONE
            recyclelist!!.visibility = View.VISIBLE
            tvEmptyData!!.visibility = View.GONE

        } else {
            findViewById<MyServiceScrollView>(R.id.myscrollview).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.toolbar_move).visibility = View.VISIBLE
            recyclelist!!.visibility = View.GONE
            toolbar!!.visibility = View.GONE
            tvEmptyData!!.visibility = View.GONE

        }
    }

    override fun onResume() {
        super.onResume()
        initData()
        AuthUtils.handleOnResume(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_all_service_application
    }

    /**
     * Logs a search statistics event, then requests the matches and shows them grouped by
     * classify, or the empty-data text when there are none.
     */
    private fun loadData(editText: String) {

        //埋点部分
        val extraMap = HashMap<String, String>()
        extraMap["searchContent"] = editText
        extraMap["component"] = "0002030005"
        // Epoch milliseconds at the moment of the search, sent as a decimal string.
        val time = System.currentTimeMillis()
        val logDateTime = time.toString()
        extraMap["logDateTime"] = logDateTime
        val tab = StatisticAPI.getTab()
        extraMap["tab"] = tab
        StatisticAPI.track("search", extraMap)

        //搜索请求
        val hashMap = HashMap<Any, Any>()
        hashMap["keyword"] = editText
        // Only page 1 of size 20 is ever requested, and no later page is fetched.
        hashMap["pageNum"] = 1
        hashMap["pageSize"] = 20
        ApiTrueClient.getInstance().service.getIWantData(ApiRequest.getRequestBody(hashMap))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<SearchKeyBean>(this@NewEditApplicationActivity) {
                override fun success(searchKeyBean: SearchKeyBean?) {
                    closeKeyboard()
                    showSearchResult(true)
                    // A null bean, a null list and an empty list all lead to the empty-data
                    // branch.
                    if (searchKeyBean != null && searchKeyBean.coreItems != null && searchKeyBean.coreItems!!.isNotEmpty()) {
                        tvEmptyData!!.visibility = View.GONE
                        recyclelist!!.layoutManager = LinearLayoutManager(this@NewEditApplicationActivity)
                        val result = searchKeyBean.coreItems
                        // Keys are classify values. For items with classify 0, 2, 0 the map holds
                        // 0 -> [first, third] and 2 -> [second], and key 1 is absent. Items with
                        // null or other classify are dropped.
                        val coreItemType = HashMap<Int, List<CoreItemBean>>()
                        val type1 = ArrayList<CoreItemBean>()
                        val type2 = ArrayList<CoreItemBean>()
                        val type3 = ArrayList<CoreItemBean>()
                        for (bean in result!!) {
                            when {
                                bean.classify != null && bean.classify == 0 -> {
                                    type1.add(bean)
                                    coreItemType[0] = type1
                                }
                                bean.classify != null && bean.classify == 1 -> {
                                    type2.add(bean)
                                    coreItemType[1] = type2
                                }
                                bean.classify != null && bean.classify == 2 -> {
                                    type3.add(bean)
                                    coreItemType[2] = type3
                                }
                            }
                        }
                        recyclelist!!.adapter =
                            AllServiceSearchRecyclerAdapter(this@NewEditApplicationActivity, coreItemType)

                    } else {
                        // The cast holds because this class only ever sets
                        // AllServiceSearchRecyclerAdapter on recyclelist. If no search has
                        // succeeded yet, only the empty-data text changes.
                        if (recyclelist!!.adapter != null) {
                            (recyclelist!!.adapter as AllServiceSearchRecyclerAdapter).clearData()
                            recyclelist!!.adapter =
                                AllServiceSearchRecyclerAdapter(this@NewEditApplicationActivity, HashMap())
                        }
                        tvEmptyData!!.visibility = View.VISIBLE
                    }
                }

                // On failure the view state stays as it was; only the keyboard closes.
                override fun failure(apiError: ApiError) {
                    closeKeyboard()
                }
            })
    }

    private fun initData() {
        // Gives rcv_app a fresh vertical layout manager on every call, then loads the tab that
        // code selects.
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_app).layoutManager = linearLayoutManager
        if (code == 1) {
            inWorkData()
        } else if (code == 2) {
            inPayData()
        } else if (code == 0) {
            inQueryData()
        }
    }

    /**
     * Clearing first keeps each request body to the classify key alone. A position above 2 only
     * clears the map and moves the highlight.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        hashMap.clear()
        when (position) {
            0 -> {
                code = 0
                inQueryData()
            }
            1 -> {
                code = 1
                inWorkData()
            }
            2 -> {
                code = 2
                inPayData()
            }
        }
        myNewServiceTitleAdapter!!.changedSelect(position)
    }

    /**
     * One map shared by every tab request. inQueryData, inWorkData and inPayData each overwrite
     * classify in it before posting it.
     */
    val hashMap: HashMap<Any, Any> = HashMap()

    private fun inQueryData() {
        hashMap["classify"] = 0
        // Saves the same classify as a string, next to the value sent in the request.
        SPUtils.saveString("classify","0")
        getDataBean(hashMap)
    }

    private fun inPayData() {
        hashMap["classify"] = 2
        SPUtils.saveString("classify","2")
        getDataBean(hashMap)
    }

    private fun inWorkData() {
        hashMap["classify"] = 1
        SPUtils.saveString("classify","1")
        getDataBean(hashMap)
    }

    /**
     * Posts the classify map and shows the returned items in rcv_app. Each success builds a new
     * AllServiceListAdapter over a copy of the list.
     */
    private fun getDataBean(hashMap: HashMap<Any, Any>) {
        ApiTrueClient.getInstance().service.getItemHotListData(ApiRequest.getRequestBody(hashMap))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<List<HotItemBean>>(this@NewEditApplicationActivity) {
                private var adapter: AllServiceListAdapter? = null // 适配器显示内容

                override fun success(bean: List<HotItemBean>?) {
                    // A null response becomes an empty list, so the list is cleared rather than
                    // kept.
                    val bean = bean.orEmpty()
                    val datas = ArrayList<HotItemBean>()
                    datas.addAll(bean)
                    adapter = AllServiceListAdapter(datas, R.layout.item_all_service)
                    findViewById<RecyclerView>(R.id.rcv_app).adapter = adapter
                    adapter!!.setOnItemClickListener { adapter, view, position ->
                        run {
                            // The click reads from the response list captured by this callback.
                            // The position indexes that list, which holds the same items as the
                            // adapter's copy.
                            hotItemBean = bean[position]
                            val bl = hotItemBean!!.bl
                            // Items with status 2 show the offline toast and do not navigate. All
                            // other items tag the clicked view with their component id and then
                            // jump using bl.
                            if (hotItemBean!!.status == 2) {
                                context!!.toastMessageOffline("")
                            } else {
                                StatisticAPI.injectComponentId(view!!, bean[position].component)
                                JumpUtils.jumpToMatter(
                                    this@NewEditApplicationActivity,
                                    bl,
                                    null,
                                    null
                                )
                            }
                        }
                    }
                }

                private var hotItemBean: HotItemBean? = null

                // On failure the previous list in rcv_app stays on screen.
                override fun failure(apiError: ApiError) {

                }
            })
    }
}
