/*
 * Runs a search screen. Each edit restarts a two-second timer, and when it fires the current text
 * is searched, or hot and history words are reloaded if the field is empty. A search result
 * (DataBean) goes through formatList and formatSearchData, which turn it into typed NewSearchBean
 * sections, and then a news request lets formatNews add or refresh the news section in place.
 * Every list change edits the shared searchList the adapter was built on and then notifies the
 * adapter. dataBean and dataNews carry the latest result and its news between these asynchronous
 * callbacks.
 */
package com.mitemex.hangzhoubanshi.pages.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.autoOfApp
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.ConsultRobot
import com.mitemex.hangzhoubanshi.domain.bean.DataBean
import com.mitemex.hangzhoubanshi.domain.bean.NewSearchBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.AppResponse
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.cityeye.CityEyeNewsBean
import com.mitemex.hangzhoubanshi.pages.cityeye.CityEyeServiceAPI
import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import com.mitemex.hangzhoubanshi.tool.views.voice.VoiceView
import com.mitemex.permission.PermissionHelper

import kotlinx.android.synthetic.main.activity_new_search.*

import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

class NewSearchActivity : BlackBaseActivity() {

    companion object {
        const val TAG = "NewSearchActivity"
        /**
         * Sent as the "size" field of the hot and history request.
         */
        const val SIZE_HOT = 7

        /**
         * initView reads the "search" extra as the field's hint and falls back to a default when
         * it is missing.
         */
        fun show(context: Context, searchHintKey: String, component: String) {
            val intent = Intent(context, NewSearchActivity::class.java)
            intent.putExtra("search", searchHintKey)
            intent.putExtra("component", component)
            context.startActivity(intent)
        }
    }

    /**
     * The adapter holds this same list object, so showData and formatNews change its contents in
     * place instead of replacing it, then call notifyDataSetChanged.
     */
    private val searchList = mutableListOf<NewSearchBean>()
    private lateinit var adapter: NewSearchAdapter
    private lateinit var permissionHelper: PermissionHelper
    private var consultLink = "https://app.portal.example/h5/#/complaintList/1"
    var consultRobot: ConsultRobot? = null
    /**
     * Set by the text watcher, the clear and cancel buttons and the IME search action; showData
     * copies it into the adapter, and showMore passes it to the next screen or the news URL.
     */
    var searchKeyword = ""
    private var aiService = ""
    val newsUrl = "citybrain-news-front/#/news?keyword="
    /**
     * Latest search result; while it is null, formatSearchData returns early and formatNews
     * ignores incoming news.
     */
    private var dataBean: DataBean? = null
    /**
     * News for the latest result; formatList nulls it before each layout, so a non-null value
     * means the news response has arrived.
     */
    private var dataNews: List<CityEyeNewsBean>? = null
    private var dataList: MutableList<NewSearchBean>? = null
    /**
     * Snapshot of dataBean taken when results are laid out, sent as a Serializable extra to
     * SearchMoreActivity.
     */
    var currentSearchData: DataBean? = null
    /**
     * Always points at the watcher's newest Timer, so onDestroy can cancel a search that is still
     * pending.
     */
    private var searchTimer: Timer? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_new_search
    }

    /**
     * permissionHelper must exist before initView, which passes it to the voice view.
     */
    override fun initWindow() {
        permissionHelper = PermissionHelper(this)
        initView()
        initData()
    }

    private fun initView() {
        edit_text.addTextChangedListener(object : TextWatcher {
            var isTyping = false
            // Each edit cancels this timer and starts a new one, so only the last edit within
            // DELAY triggers a search; for example, edits at 0s and 1.5s search once, at 3.5s.
            private var timer = Timer().also { searchTimer = it }
            private val DELAY: Long = 2000 //2秒没有输入就触发
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Empty text clears dataBean and reloads hot and history at once; the timer then
            // reloads them a second time after DELAY.
            override fun afterTextChanged(s: Editable?) {

                if (s.toString() != "") {
                    searchKeyword = s.toString()
                    search_del.post {
                        search_del.visibility = View.VISIBLE
                    }
                } else {
                    search_del.post {
                        search_del.visibility = View.GONE
                    }
                    searchKeyword = ""
                    dataBean = null
                    searchHotAndHistory()
                }
                if (!isTyping) {
                    isTyping = true
                }
                timer.cancel()
                timer = Timer().also { searchTimer = it }
                timer.schedule(object : TimerTask() {
                    // run executes on the Timer's background thread, which is why the view changes
                    // below are posted to the UI thread.
                    override fun run() {
                        isTyping = false
                        if (s.toString() != "") {
                            searchKeyword = s.toString()
                            searchByKeyword(searchKeyword)
                            search_del.post {
                                search_del.visibility = View.VISIBLE
                            }
                        } else {
                            search_del.post {
                                search_del.visibility = View.GONE
                            }
                            searchHotAndHistory()
                        }
                    }
                }, DELAY)
            }
        })
        // Setting empty text goes through afterTextChanged, which resets the results and reloads
        // hot and history.
        search_del.setOnClickListener {
            edit_text.setText("")
            searchKeyword = ""
        }
        // With a query, the first press only clears it through the same empty-text path; with an
        // empty query, the press leaves the screen.
        tv_cancel.setOnClickListener {
            if (searchKeyword.isNotEmpty()) {
                searchKeyword = ""
                edit_text.setText(searchKeyword)
            } else {
                onBackPressed()
            }
        }
        rcv_search_result.layoutManager = LinearLayoutManager(this)
        adapter = NewSearchAdapter(searchList)
        adapter.initSearchListener(object : NewSearchAdapter.OnHotOrHistoryListener {
            // Only fills the field, so a tapped hot or history word is searched after the
            // watcher's delay, not at once.
            override fun search(keyword: String) {
                edit_text.setText(keyword)
            }

            override fun showMore(clickType: Int) {
                // type 9 opens the news page in a web view
                if (clickType == 9) {
                    // dataNews is null until the news response for the latest search arrives, so
                    // an early tap does nothing.
                    if (dataNews != null) {
                        JumpUtils.jumpTo(this@NewSearchActivity, "https://app.portal.example/$newsUrl${Uri.encode(searchKeyword)}")
                    }
                } else {
                    // Any other section type opens SearchMoreActivity with the whole current
                    // result, the keyword and that type.
                    val intent = Intent(this@NewSearchActivity, SearchMoreActivity::class.java)
                    intent.putExtra("more", currentSearchData as Serializable?)
                    intent.putExtra("keyword", searchKeyword)
                    intent.putExtra("type", clickType)
                    startActivity(intent)

                }
            }

            override fun deleteHistory() {
                // The history is deleted only after the dialog is confirmed; cancel does nothing.
                CustomDialog(this@NewSearchActivity, object : CustomDialog.OnBtnClickListener {
                    override fun onConfirm() {
                        deleteSearchHistory()
                    }

                    override fun onCancel() {}
                }, "确定要删除吗？", "", "确定", getString(R.string.str_cancel)).show()
            }
        })
        rcv_search_result.adapter = adapter
        voice_view.controlKeyboardLayout(cl_root)
        voice_view.setPermission(permissionHelper)
        voice_view.setVoiceListener(object : VoiceView.VoiceListener {
            override fun onSuccess(value: String) {
                // Setting the recognised text fires the text watcher, so voice input is also
                // searched after the delay.
                edit_text.setText(value)
                edit_text.setSelection(value.length)
                search_del.visibility = View.VISIBLE
                search_voice.visibility = View.INVISIBLE
            }
        })
        edit_text.hint = intent.getStringExtra("search") ?: "公积金"

    }

    private fun initData() {
        // The keyboard's search action searches at once, skipping the timer. With an empty field
        // it searches the hint text but leaves searchKeyword empty. Returning true consumes the
        // action, and other actions return false so their default handling still runs.
        edit_text.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (edit_text.text.toString().isNotEmpty()) {
                    searchKeyword = edit_text.text.toString()
                    searchByKeyword(searchKeyword)
                } else {
                    searchByKeyword(edit_text.hint.toString())
                }

                return@setOnEditorActionListener true
            }
            false
        }
        focusEditText()

        // Hot and history words are the first content shown before any search.
        searchHotAndHistory()
    }

    private fun focusEditText() {
        edit_text.isFocusable = true
        edit_text.isFocusableInTouchMode = true
        edit_text.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        StatisticAPI.saveTab(10)
        AuthUtils.handleOnResume(this@NewSearchActivity)
    }

    override fun onDestroy() {
        // Cancelling the timer before teardown keeps a pending search from firing after the screen
        // is gone.
        searchTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Records a "search" tracking event, then asks for page 1 with 10 results. A non-null result
     * is laid out first and only then is news requested for the same keyword. A null result only
     * closes the keyboard and leaves the old list showing. Failures are only logged.
     */
    fun searchByKeyword(keyword: String) {
        val hashMap = mutableMapOf<String, String>().apply {
            put("searchContent", keyword)
            put("logDateTime", System.currentTimeMillis().toString())
            put("component", "0002030004")
            put("tab", StatisticAPI.getTab())
        }
        StatisticAPI.track("search", hashMap)
        val map = mapOf("keyword" to keyword, "pageNum" to 1, "pageSize" to 10)
        ApiTrueClient.getInstance().service.searchQueryFieds(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<DataBean>(this@NewSearchActivity) {
                override fun success(data: DataBean?) {
                    if (data != null) {
                        // formatList must run before upNewsStage, because it resets dataNews and
                        // dataBean is what formatNews checks for.
                        formatList(data)
                        upNewsStage(keyword)
                    } else {
                        showNotData()
                    }
                }

                override fun failure(apiError: ApiError) {
                    Log.i("search", apiError.errMsg)
                }
            })
    }

    fun searchHotAndHistory() {
        // On failure the callback does nothing, so whatever list is showing stays.
        ApiTrueClient.getInstance().service.getHotAndHistoryWords(ApiRequest.getRequestBody(mapOf("size" to SIZE_HOT)))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<DataBean>(this) {
                override fun success(data: DataBean?) {
                    if (data != null) {
                        formatData(data)
                    }
                }

                override fun failure(apiError: ApiError) {

                }
            })
    }

    /**
     * Builds at most two sections in fixed order, hot words as type 0 and then history as type 1,
     * and skips each if it is empty. When both are empty, showData clears the list. consultRobot
     * is kept only when present, so an older value survives a response without one.
     */
    fun formatData(dataBean: DataBean) {
        focusEditText()
        val list = mutableListOf<NewSearchBean>()
        if (!dataBean.hotWords.isNullOrEmpty()) {
            val searchBean = NewSearchBean(0, "大家都在搜")
            searchBean.hotWords = dataBean.hotWords
            list.add(searchBean)
        }
        if (!dataBean.historyWords.isNullOrEmpty()) {
            val searchBean = NewSearchBean(1, "历史搜索")
            searchBean.historyWords = dataBean.historyWords
            list.add(searchBean)
        }
        if (dataBean.consultRobot != null) {
            consultRobot = dataBean.consultRobot

        }
        showData(list)
    }

    fun upNewsStage(keyword: String) {
        // A null news payload becomes an empty list, which formatNews stores but does not show.
        ApiTrueClient.getInstance().createService(CityEyeServiceAPI::class.java).searchNews(keyword)
            .compose(NetworkScheduler.compose())
            .subscribe(object : AppResponse<List<CityEyeNewsBean>>(this@NewSearchActivity) {
                override fun success(data: List<CityEyeNewsBean>?) {
                    this@NewSearchActivity.formatNews(data ?: mutableListOf())
                }

                override fun failure(apiError: ApiError) {
                    Log.d("NewSearchActivity", "failure: 杭报接口报错" + apiError.errMsg)

                }
            })
    }

    /**
     * Closes the keyboard before the null check, so it happens even when there is nothing to lay
     * out. Sections are added in the order 2, 3, 4, 5 and then 6, and each one appears only if its
     * data is non-empty. For example, a result with only coreItems and guides gives [2, 5].
     */
    private fun formatSearchData() {
        closeKeyboard()
        if (dataBean == null) return
        currentSearchData = dataBean
        val list = mutableListOf<NewSearchBean>()
        if (!dataBean!!.coreItems.isNullOrEmpty()) {
            val searchBean = NewSearchBean(2, "办事事项")
            searchBean.coreItems = dataBean!!.coreItems
            list.add(searchBean)
        }
        if (!dataBean!!.applications.isNullOrEmpty()) {
            val searchBean = NewSearchBean(3, "服务")
            searchBean.applications = dataBean!!.applications
            list.add(searchBean)
        }
        if (!dataBean!!.appoints.isNullOrEmpty()) {
            val searchBean = NewSearchBean(4, "预约")
            searchBean.appoints = dataBean!!.appoints
            list.add(searchBean)
        }
        if (!dataBean!!.guides.isNullOrEmpty()) {
            val searchBean = NewSearchBean(5, "办事指南")
            searchBean.guides = dataBean!!.guides
            list.add(searchBean)
        }
        // formatList clears dataNews before this list is built, because upNewsStage runs only
        // after it; formatNews then adds the type-6 section.
        if (!dataNews.isNullOrEmpty()) {
            val searchBean = NewSearchBean(6, "资讯")
            searchBean.articles = dataNews ?: mutableListOf()
            list.add(searchBean)
        }
        // The count is copied only when present, so a result without it leaves the adapter's
        // previous count in place.
        if (dataBean!!.numberOfResults != null) adapter.numberOfResults =
            dataBean!!.numberOfResults
        // When no section was added, a type-7 section holding nohitSuggests is added in both
        // branches, whether or not it has entries.
        if (list.isEmpty()) {
            if (!dataBean!!.nohitSuggests.isNullOrEmpty()) {
                val searchBean = NewSearchBean(7, "热门事项")
                searchBean.nohitSuggests = dataBean!!.nohitSuggests
                list.add(searchBean)
            } else {
                val searchBean = NewSearchBean(7, "热门事项")
                searchBean.nohitSuggests = dataBean!!.nohitSuggests
                list.add(searchBean)
            }

        }
        if (dataBean!!.consultRobot != null) {
            // consultLink takes the robot's bl value only when it is non-null, and otherwise keeps
            // its current value.
            if (dataBean!!.consultRobot?.bl != null) consultLink = dataBean!!.consultRobot?.bl
                ?: consultLink
        }
        showData(list)
    }

    /**
     * Stores the result and drops the previous keyword's news before the layout, so stale articles
     * are never merged into a new result.
     */
    fun formatList(db: DataBean) {
        Log.d(TAG, "formatNews: 获取数据列表")
        this.dataBean = db
        this.dataNews = null
        formatSearchData()
    }

    /**
     * Stores the news even when it is not shown. Once a result exists and the news is non-empty,
     * it updates every type-6 section already in searchList, or appends one if there is none. It
     * notifies the adapter directly instead of going through showData. For example, [2, 5] plus
     * three articles becomes [2, 5, 6]; if the type-7 fallback is showing, the news section is
     * appended after it.
     */
    fun formatNews(data: List<CityEyeNewsBean>) {
        Log.d(TAG, "formatNews: 获取资讯数据")
        this.dataNews = data
        var searchBean: NewSearchBean? = null
        var hasInit = false
        if (dataBean != null) {
            if (data.isNotEmpty()) {
                searchBean = NewSearchBean(6, "资讯")
                searchBean.articles = dataNews ?: mutableListOf()
                for (re in searchList) {
                    if (re.iType == 6) {
                        re.articles = searchBean.articles
                        hasInit = true
                    }
                }
                if (!hasInit) {
                    searchList.add(searchBean)
                }
                adapter.notifyDataSetChanged()
            }
        }

    }

    fun deleteSearchHistory() {
        val map = HashMap<String, String>()
        // Sends the stored token. On success the history section is dropped from the local list
        // without fetching hot and history again.
        map["token"] = SPUtils.getString("token")
        ApiTrueClient.getInstance().service.postHistoryDelete(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose()).subscribe(object : ApiResponse<Any>(this@NewSearchActivity) {
                override fun success(data: Any?) {
                    showNoHistory()
                }

                override fun failure(apiError: ApiError) {
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 restores focus and forces the soft keyboard visible.
        if (requestCode == 0) {
            edit_text.isFocusable = true
            edit_text.isFocusableInTouchMode = true
            edit_text.requestFocus()
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        } else if (requestCode == 110) {
            if (resultCode == 2) {
                // consultRobot is set only by formatData, so this shows the toast until a hot and
                // history response has carried a robot with a non-empty bl.
                if (consultRobot?.bl != null && consultRobot?.bl != "") {
                    autoOfApp("2", consultRobot?.bl!!)
                } else {
                    Toast.makeText(this, "请稍后重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Keeps only the first section unless it is history, and drops the rest; the adapter must hold at least one section,
     * or data[0] throws.
     */
    fun showNoHistory() {
        val list = mutableListOf<NewSearchBean>()
        val searchBean = adapter.data[0]
        if (searchBean.iType != 1) list.add(searchBean)
        showData(list)
    }

    /**
     * Copies searchKeyword into the adapter at every refresh, so the adapter always sees the query
     * current at that moment.
     */
    private fun showData(list: MutableList<NewSearchBean>) {
        searchList.clear()
        searchList.addAll(list)
        adapter.keyword = searchKeyword
        adapter.notifyDataSetChanged()
    }

    fun showNotData() {
        // Only closes the keyboard; the previous list stays visible.
        closeKeyboard()
    }

    fun dp2px(dipValue: Float): Int {
        val scale = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 10dp at density
        // 2.75 is 27.5 + 0.5 = 28, which becomes 28px.
        return (dipValue * scale + 0.5f).toInt()
    }

    override fun onBackPressed() {
        // After the default back handling, it closes the keyboard, finishes the screen and applies
        // the shared page-finish animation.
        super.onBackPressed()
        closeKeyboard()
        finish()
        BaseActivity.pageFinishAnim(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to permissionHelper, which was handed to the voice view in initView.
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults)
    }

}
