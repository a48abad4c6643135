/*
 * Shows the full result list for one category of a search, seeded from a DataBean passed in the
 * intent and extended page by page from the search API. onCreate reads the category code, keyword
 * and seed data, then setViewData picks the matching list and builds the adapter. setClickEvent
 * wires both the footer's load-more callback and a scroll listener to loadMoreData. pageNum,
 * isLoading and hasMoreData are shared by the scroll listener, loadMoreData and noMoreData, and
 * they decide whether another page is requested. Row taps come back through onClick, which tracks
 * the click and routes by category and login state.
 */
package com.mitemex.hangzhoubanshi.pages.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mzule.activityrouter.router.RouterCallback
import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import com.mitemex.hangzhoubanshi.domain.bean.DataBean
import com.mitemex.hangzhoubanshi.domain.bean.TaskShowDetailS
import com.mitemex.hangzhoubanshi.home.activity.MakeAppointmentActivity
import com.mitemex.hangzhoubanshi.mine.activity.RealNameActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.toastMessageOffline
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.JavascriptUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import com.mitemex.hangzhoubanshi.ui.activities.WorkDetailActivity
import com.mitemex.hangzhoubanshi.ui.adapters.SearchMoreCcAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.io.Serializable

/**
 * Registered as the adapter's click listener in setViewData, so row taps arrive in onClick.
 */
class SearchMoreActivity : BaseActivity(),View.OnClickListener {
    lateinit var adapter: SearchMoreCcAdapter
    private var customDialog: CustomDialog? = null
    var isLoading: Boolean = false
    private var isLoadingMore = false // 标识是否正在加载更多数据,默认为false
    private var mLineManager: LinearLayoutManager? = null
    /**
     * Category code from the intent extra "type"; 3, 4, 5 and 8 select coreItems, guides,
     * applications and appoints. It also decides which list loadMoreData appends to and where
     * onClick navigates.
     */
    var type: Int = 0
    private var keyword: String? = ""      //搜索关键词
    /**
     * Page already shown; it starts at 1 because the seed data stands for the first page, and
     * loadMoreData raises it before each request.
     */
    private var pageNum = 1
    /**
     * Cleared when a page comes back short, empty or failed; while false the scroll listener
     * requests nothing more.
     */
    var hasMoreData = true
    var isFirst = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_more)
        setStatusBar(true)
        if (intent != null){
            // The cast is non-null, so launching without a "more" extra throws here.
            val dataBean = intent.getSerializableExtra("more") as DataBean
            type = intent.getIntExtra("type",0)
            keyword = intent.getStringExtra("keyword")
            setViewData(dataBean)
        }
        setClickEvent()
    }
    private fun setViewData(dataBean: DataBean) {
        mLineManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.moreRecyclerView).layoutManager = mLineManager
        // Each branch uses !! on its list, so a null list for the chosen category throws; any
        // other code gets an empty adapter and keeps the default title.
        when (type) {
            3 -> {
                findViewById<TextView>(R.id.searchMoreTitle).text = "办事事项-${keyword}"
                adapter = SearchMoreCcAdapter(
                    this,
                    R.layout.item_search_result_matter,
                    dataBean.coreItems!!,
                    type
                )
            }

            4 -> {
                findViewById<TextView>(R.id.searchMoreTitle).text = "办事指南-${keyword}"
                adapter = SearchMoreCcAdapter(
                    this,
                    R.layout.item_search_result_matter,
                    dataBean.guides!!,
                    type
                )
            }

            5 -> {
                findViewById<TextView>(R.id.searchMoreTitle).text = "应用-${keyword}"
                adapter = SearchMoreCcAdapter(
                    this,
                    R.layout.item_search_result_matter,
                    dataBean.applications!!,
                    type
                )
            }
            8 ->{
                findViewById<TextView>(R.id.searchMoreTitle).text = "办事预约-${keyword}"
                adapter = SearchMoreCcAdapter(
                    this,
                    R.layout.item_search_result_matter,
                    dataBean.appoints!!,
                    type
                )
            }
            else ->{
                adapter = SearchMoreCcAdapter(
                    this,
                    R.layout.item_search_result_matter,
                    ArrayList<TaskShowDetailS>(),
                    type
                )
            }
        }
        // onClick relies on this listener and on each row's tag being a TaskShowDetailS.
        adapter.setLis(this)
        findViewById<RecyclerView>(R.id.moreRecyclerView).adapter = adapter
    }

    private fun setClickEvent() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).apply {
            // Pull-to-refresh is off; the footer only loads further pages.
            setEnableRefresh(false)
            setOnLoadMoreListener {
                loadMoreData()
            }
        }
        findViewById<RecyclerView>(R.id.moreRecyclerView).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Prefetches once the last visible row is within two of the end while scrolling
                // down. For example, with 10 items a last visible position of 8 or 9 and dy > 0
                // starts a load, as long as no load is running and more data is expected.
                val lastItemPosition: Int = mLineManager!!.findLastVisibleItemPosition()
                if(lastItemPosition >= mLineManager!!.itemCount - 2 && dy > 0 && !isLoading && hasMoreData){
                    loadMoreData()
                }

            }
        })
    }
    fun noMoreData(){
        // Takes back the increment loadMoreData made for the empty page, so pageNum again names
        // the last page that held items.
        pageNum--
        Log.i("jsc","关闭加载更多")
        hasMoreData = false
        // Besides the flag, the footer is told there is nothing more and load-more is switched
        // off, so neither trigger fires again.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableFooterFollowWhenNoMoreData(false)
    }
    private fun loadMoreData(){
        // Raised before the request, so the first call asks for page 2; noMoreData and failure
        // undo this when the page brings nothing.
        pageNum += 1
        isLoading = true
        // The page size of 10 is the same threshold used below to decide whether another page may
        // exist.
        val map: Map<String, Any?> = mapOf(
            "keyword" to keyword,
            "pageNum" to pageNum,
            "pageSize" to 10
        )
        ApiTrueClient.getInstance().getService().searchQueryFieds(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<DataBean?>(this) {
                override fun success(data: DataBean?) {
                    Log.i("jsc","搜索结果：${data?.appoints?.size}")
                    isLoading = false
                    // Only categories 3, 4 and 8 are appended; for other codes the response is
                    // read but nothing is added and hasMoreData keeps its value.
                    if (type == 3) {
                        val coreItems = data?.coreItems
                        if (coreItems != null){
                            if (coreItems.size > 0){
                                adapter!!.addDatas(coreItems)
                                // A full page keeps loading open. For example, 7 items means the
                                // result ran out, so hasMoreData becomes false without calling
                                // noMoreData.
                                hasMoreData = coreItems.size >= 10
                            }else{
                                noMoreData()

                            }
                        }else{
                            noMoreData()
                        }
                    }else if(type ==4){
                        val guides = data?.guides
                        if (guides != null){
                            if(guides.size >0){
                                adapter!!.addDatas(guides)
                                hasMoreData = guides.size >= 10
                            }else{
                                noMoreData()
                            }
                        }else{
                            noMoreData()
                        }
                    }else if (type == 8){
                        val appoints = data?.appoints
                        if (appoints != null){
                            if (appoints.size > 0){
                                adapter!!.addDatas(appoints)
                                hasMoreData = appoints.size >= 10
                            }else{
                                noMoreData()
                            }
                        }else{
                            noMoreData()
                        }
                    }
                    isFirst = false
                    // Ends the footer's loading state on every success path, including after
                    // noMoreData.
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                }

                // On failure, pageNum steps back so the failed page is requested again. hasMoreData
                // is cleared.
                override fun failure(e: ApiError) {
                    pageNum--
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                    hasMoreData = false
                    // isLoading is cleared as on success, but the scroll trigger stays off because
                    // hasMoreData is now false.
                    isLoading = false
                    isFirst = false
                }
            })
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.departName ->{
                // The tapped view carries its row's TaskShowDetailS as tag; any other tag type
                // makes this cast throw.
                val task = v!!.tag as TaskShowDetailS

                val params = mutableMapOf(
                    "logDateTime" to System.currentTimeMillis().toString(),
                    "tab" to StatisticAPI.tab,
                    "component" to "000108${task.itemId}"
                )
                StatisticAPI.track("search_click", params)

                // Branches are tried in order, so an offline item (status "2") never navigates,
                // whatever its category. A category-3 item with an empty bl matches no branch, and
                // the tap does nothing beyond tracking.
                when {
                    task.status == "2" -> toastMessageOffline("")  //已下线
                    type ==3 && (task.bl?.length ?: 0) >0 ->{
                        val bl :String? = task.bl
                        JumpUtils.jumpTo(this, bl)
                    }
                    type==4 -> {
                        //跳转办事指南
                        val intent1 = Intent(this, WorkDetailActivity::class.java)
                        // The item name is passed through JavascriptUtils.delHTMLTag before it
                        // goes to WorkDetailActivity together with itemId.
                        intent1.putExtra(
                            "itemName",
                            JavascriptUtils.delHTMLTag(task.itemName)
                        )
                        intent1.putExtra("itemId", task.itemId)
                        startActivity(intent1)
                    }
                    type==5 ->{
                        //跳转应用
                        val t: String = SPUtils.getString(
                            "token"
                        )
                        // Category 5 requires a stored token; without one the login screen opens
                        // and nothing else happens.
                        if (t.isEmpty()) {
                            NewLoginActivity.showLogin(this@SearchMoreActivity)
                            return
                        }
                        // Only bl values containing "banshi" are handed to the router; others are
                        // ignored.
                        if ((task.bl?.length ?: 0) > 0 && task.bl?.contains("banshi") == true) {
                            Routers.open(this,task.bl,object : RouterCallback{
                                override fun beforeOpen(context: Context?, uri: Uri?): Boolean {
                                    return false
                                }

                                override fun error(context: Context?, uri: Uri?, e: Throwable?) {

                                }

                                override fun afterOpen(context: Context?, uri: Uri?) {
                                }

                                // The only callback with a visible effect: a toast when the router
                                // finds no match for the link.
                                override fun notFound(context: Context?, uri: Uri?) {
                                    ToastTool.showToastInfo(this@SearchMoreActivity,"未找到路径")
                                }

                            })
                        }
                    }
                    type ==8 ->{
                        // Appointments require login first, then a user level of 3; a lower or
                        // missing level leads to the real-name verification dialog instead.
                        if (!App.getInstance().isLogin()) {
                            //导航到登录界面
                            NewLoginActivity.showLogin(this)
                            return
                        }
                        val userBean: CustomUser? = App.getInstance().userInfo
                        if (userBean != null && userBean.level == 3) {
                            val intent = Intent(this, MakeAppointmentActivity::class.java)
                            intent.putExtra("ITEM", task as Serializable)
                            startActivity(intent)
                        } else {
                            // The dialog is built on first need and reused on later taps; confirm
                            // opens RealNameActivity, and both buttons dismiss it.
                            if (customDialog == null) {
                                customDialog = CustomDialog(this, object : CustomDialog.OnBtnClickListener{
                                    override fun onCancel() {
                                        customDialog?.dismiss()
                                    }

                                    override fun onConfirm() {
                                        val intent = Intent(this@SearchMoreActivity,RealNameActivity :: class.java)
                                        startActivity(intent)
                                        customDialog?.dismiss()
                                    }

                                }, "该服务需要实名，请您先完成实名认证！", "", "认证",getString(R.string.str_cancel))
                            }
                            customDialog?.show()
                        }
                    }
                }
            }
        }
    }

}
