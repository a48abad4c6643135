/*
 * Shows a two-pane service browser: a left list of stages fetched from the server and a right list
 * holding the selected stage's detail. onResume calls loadNetWork unless isBackFromService is set.
 * When the user is logged in, upDateAppoint appends the user's own stages before the left adapter
 * is built. moveToCenter is the one place that selects a stage: it stores movePostion, updates the
 * pull hints, scrolls the left list, toggles the refresh gestures and requests the detail, which
 * formatData turns into typed rows for RightItemAdapter. Pulling down or up on the
 * SmartRefreshLayout steps movePostion by one and calls moveToCenter again.
 */
package com.mitemex.hangzhoubanshi.service.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseFragment
import com.mitemex.hangzhoubanshi.domain.bean.NewServicePagerBean
import com.mitemex.hangzhoubanshi.domain.bean.NewServiceRightBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiNextResponse
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.search.NewSearchActivity
import com.mitemex.hangzhoubanshi.service.NewServiceItemBean
import com.mitemex.hangzhoubanshi.service.adapter.RightItemAdapter
import com.mitemex.hangzhoubanshi.service.adapter.ServiceLiftAdapter
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.views.MyRefreshWorkHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent

/**
 * 新分页工作服务
 *
 */
class NewWorkFragment : BaseFragment() {

    /**
     * Shared by every instance; onResume reads it to skip one reload and then resets it, so each
     * true value suppresses only a single resume.
     */
    companion object {
        var isBackFromService = false
    }
    //只需要判断如果当前onResume返回的isBackFromService是true  则不进行刷新


    var lastpostion = -1
    var lastid = ""
    /**
     * 阶段列表
     */
    var mPagerBean: List<NewServicePagerBean>? = null
    /**
     * Built in onViewCreated; moveToCenter sets its title to the name of the previous stage.
     */
    private lateinit var myRefreshWorkHeader: MyRefreshWorkHeader


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_new_work, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.i("1536", "NewWorkFragment.onViewCreated")

        //搜索
        requireView().findViewById<RelativeLayout>(R.id.ll_search_hide_background).setOnClickListener {

            //统计搜索
            val map = mutableMapOf<String, String>()
            // Tracking event sent through StatisticAPI before the search screen opens.
            map["logDateTime"] = System.currentTimeMillis().toString()
            map["tab"] = "2"
            map["component"] = "0002030004"
            StatisticAPI.track("push", map)

            // Passes the current hint text, which is set at the end of onViewCreated.
            NewSearchActivity.show(view.context, requireView().findViewById<TextView>(R.id.tv_search_hide).text.toString(), "0003030001")
        }

        leftRecyclerView = view.findViewById(R.id.lift_recyclervie)
        // Kept as a field because moveToCenter needs findFirstVisibleItemPosition to turn an
        // adapter position into a child index.
        mLinearLayoutManager = LinearLayoutManager(mContext)
        leftRecyclerView.layoutManager = mLinearLayoutManager
        rightRecyclerview = view.findViewById(R.id.right_recyclerview)
        rightScrollview = view.findViewById(R.id.right_scrollview)
        rightTextview = view.findViewById(R.id.right_textview)
        rightRecyclerview.setHasFixedSize(true)
        // The right list sits inside rightScrollview with nested scrolling off, so the ScrollView
        // does the scrolling; this is why both are reset when new detail arrives.
        rightRecyclerview.isNestedScrollingEnabled = false
        rightRecyclerview.layoutManager = LinearLayoutManager(mContext)

        // Starts empty; moveToCenter fills it through replaceData once the detail response
        // arrives.
        mAdapter = RightItemAdapter(mutableListOf())
        rightRecyclerview.adapter = mAdapter
        myRefreshWorkHeader = MyRefreshWorkHeader(requireActivity())
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_new_work).setRefreshHeader(myRefreshWorkHeader)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_new_work).setOnRefreshListener {
            // There is no stage above the first one; moveToCenter also disables refresh at index
            // 0.
            if (movePostion == 0) return@setOnRefreshListener

            // The pre-decrement moves the index first, so with movePostion 3 the previous stage at
            // index 2 is loaded, and moveToCenter stores 2 again.
            val mTempletId = mPagerBean!![--movePostion].applicationId
            moveToCenter(movePostion, mTempletId)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_new_work).setOnLoadMoreListener {
            // Load-more can fire before the stage list arrives; finishing it here stops the footer
            // from staying in its loading state.
            if (mPagerBean == null) {
                it.finishLoadMore()
                return@setOnLoadMoreListener
            }
            if (movePostion == mPagerBean!!.size - 1) return@setOnLoadMoreListener

            // The pre-increment selects the next stage; for example, 2 becomes 3.
            val mTempletId = mPagerBean!![++movePostion].applicationId
            moveToCenter(movePostion, mTempletId)
        }

        // Sets the hint that the search click passes on to NewSearchActivity.
        view.findViewById<TextView>(R.id.tv_search_hide).text = "试试搜索吧"
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
    }

    override fun onResume() {
        super.onResume()

        Log.i("1536", "NewWorkFragment.onResume")

        //友盟统计
        MobclickAgent.onPageStart("NewWorkFragment")


        // Reloads on every resume except the one directly after isBackFromService was set, so the
        // selected stage survives that return.
        if (!isBackFromService) {
            loadNetWork()
        }
        isBackFromService = false

    }

    override fun loadData() {
    }

    private fun loadNetWork() {
        mIsInited = true

        ApiTrueClient.getInstance().service.getAppStageByNewVersion()
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiNextResponse<ArrayList<NewServicePagerBean>>(activity) {
                    override fun onNext(t: ArrayList<NewServicePagerBean>) {
                        // mPagerBean is the same list object that upDateAppoint receives, so the
                        // user stages appended there also appear here and indexes stay aligned
                        // with the left adapter.
                        mPagerBean = t
                        if(App.getInstance().isLogin) {
                            //如果当前是登陆状态 没有登陆也不走这个不影响
                            upDateAppoint(t)
                        }else {
                            //没有登陆
                            myTabAdapter = ServiceLiftAdapter(mContext, t)
                            leftRecyclerView.adapter = myTabAdapter
                            // Always starts at the first stage, which assumes the server returned
                            // at least one.
                            val mTempletId = mPagerBean!![0].applicationId
                            moveToCenter(0, mTempletId)
                            // Each tap on the left list records the position and id, then selects
                            // that stage.
                            myTabAdapter.setLiftOnClickListener { id, position ->
                                lastpostion = position
                                lastid = id
                                moveToCenter(position, id)
                            }
                        }
                    }

                    override fun failure(apiError: ApiError) {
                        // Failure only logs, so the left list keeps whatever it showed before.
                        Log.e("", apiError.toString())
                    }
                })
    }

    lateinit var leftRecyclerView: RecyclerView
    lateinit var rightRecyclerview: RecyclerView
    lateinit var rightScrollview: ScrollView
    private lateinit var rightTextview: TextView

    lateinit var mAdapter: RightItemAdapter
    private var movePostion = 0

    lateinit var myTabAdapter: ServiceLiftAdapter
    private lateinit var mLinearLayoutManager: LinearLayoutManager

    /**
     * 判断如果有的话抽出来进行更新
     */
    fun upDateAppoint(moudle:ArrayList<NewServicePagerBean>){
        val map = java.util.HashMap<String, String>()
        val string = SPUtils.getString("token")
        // The stored token goes in the request body so the server can return this user's stages.
        map["token"] = string
        ApiTrueClient.getInstance().service.getServiceLeftDataByUser(ApiRequest.getRequestBody(map)).compose(NetworkScheduler.compose())
                .safeSubscribe(object : ApiResponse<List<NewServicePagerBean>?>(activity) {
                    override fun failure(apiError: ApiError) {
                        // Failure falls through to success(null), so the left list is still built,
                        // from the public stages alone.
                        success(null)
                    }
                    override fun success(data: List<NewServicePagerBean>?) {
                        if (data != null) {
                            // User stages are added after the public ones; with 5 public and 2
                            // user stages they take indexes 5 and 6.
                            for (i in 0..data.size-1){
                                //自己的添加到总的集合里面
                                moudle.add(data[i])
                            }
                        }

                        myTabAdapter = ServiceLiftAdapter(mContext, moudle)
                        leftRecyclerView.adapter = myTabAdapter
                        // mPagerBean[0] equals moudle[0] because both names refer to the same
                        // list.
                        val mTempletId = mPagerBean!![0].applicationId
                        moveToCenter(0, mTempletId)
                        myTabAdapter.setLiftOnClickListener { mTempletId, position ->
                            lastpostion = position
                            lastid = mTempletId
                            moveToCenter(position, mTempletId)
                        }
                    }
                })
    }

    /**
     * 移动到中间
     */
    internal fun moveToCenter(position: Int, mTempletId: String) {


        // Stored first because the refresh and load-more listeners step from this value.
        movePostion = position
        // At index 0 the header title is not updated, but refresh is disabled there, so the header
        // is not shown.
        if (position != 0) {
            myRefreshWorkHeader.setTitle("下拉继续浏览 " + mPagerBean!![position - 1].applicationName)
        }
        // The last stage gets an empty footer text because there is nothing below it.
        if (position != mPagerBean!!.size - 1) {
            rightTextview.text = "上拉继续浏览  " + mPagerBean!![position + 1].applicationName

        } else {
            rightTextview.text = ""
        }

        //刷新控件复位
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_new_work).finishRefresh()
        // Closes whichever gesture led here, so its header or footer collapses.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_new_work).finishLoadMore()

        // getChildAt takes an index among attached children; for position 7 with first visible 4
        // it reads child 3, and it is null when the item is off screen, which skips the scroll.
        val childAt = leftRecyclerView.getChildAt(position - mLinearLayoutManager.findFirstVisibleItemPosition())
        if (childAt != null) {
            //获取要置顶的项顶部离RecyclerView顶部的距离
            val top = childAt.top
            //最后的移动位置为：top-RecyclerView的高度/2
            val toPosition = top - leftRecyclerView.height / 2
            leftRecyclerView.smoothScrollBy(0, toPosition)
        }
        //不是第一项时下拉刷新可用
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_new_work).setEnableRefresh(movePostion != 0)
        //不是最后一项时上拉加载可用
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_new_work).setEnableLoadMore(movePostion != mPagerBean!!.size - 1)

        // Highlights the selected row in the left adapter.
        myTabAdapter.setSelectedIndex(position)

        val map = java.util.HashMap<String, String>()
        map["appId"] = "$mTempletId"

        // The detail for the chosen stage is fetched by its applicationId.
        ApiTrueClient.getInstance().service.getTempletConfigDetail1("$mTempletId").compose(NetworkScheduler.compose())
                .subscribe(object : ApiNextResponse<NewServiceRightBean>(activity) {
                    override fun onNext(t: NewServiceRightBean) {
                        // New rows replace the old ones, and both scroll containers go back to the
                        // top so the new stage is shown from its start.
                        mAdapter.replaceData(formatData(t))
                        rightRecyclerview.scrollToPosition(0)
                        rightScrollview.scrollTo(0, 0)
                    }

                    // On failure the right list keeps showing the previous stage's rows.
                    override fun failure(apiError: ApiError) {
                    }
                })
    }

    /**
     * 对右侧的展示进行数据重新包装
     */
    fun formatData(data: NewServiceRightBean?): MutableList<NewServiceItemBean> {
        // Produces rows of three kinds: type 0 carries bannerList, type 1 carries only a title set
        // from applicationName, and type 2 carries stageListBean.
        val mutableListOf = mutableListOf<NewServiceItemBean>()
        // An empty stageList yields a single type-1 row.
        if(data == null || data!!.stageList.isEmpty()){
            //全部横着
            val mo = NewServiceItemBean(1)
            mo.title = data!!.applicationName
            mutableListOf.add(mo)
        }else{
            // The category of the first stage decides where the type-1 row goes: after the first
            // row when a banner leads, otherwise at the top.
            if (("bannerStageAD") == data.stageList[0].categoryName){
                for (item in data.stageList){
                    //添加进去
                    if ("themeStage" == item.categoryName) {
                        // A theme row needs non-empty extraData whose first entry has a non-empty
                        // applicationName; other theme stages are dropped.
                        if (item.extraData != null && !item.extraData.isEmpty() && item.extraData[0].applicationName != null) {
                            val applicationName = item.extraData[0].applicationName
                            if (applicationName.length > 0) {
                                var mo = NewServiceItemBean(2)
                                if (item.displayName != null) mo.title = item.displayName
                                mo.stageListBean = item.extraData
                                mutableListOf.add(mo)
                            }
                        }
                    } else if ("bannerStageAD" == item.categoryName) {
                        // Banner stages with empty extraData add no row.
                        if (item.extraData != null && !item.extraData.isEmpty()) {
                            val mo = NewServiceItemBean(0)
                            if (item.displayName != null) {
                                mo.title = item.displayName
                            }
                            mo.bannerList = item.extraData
                            mutableListOf.add(mo)
                        }
                    }
                }
                //横向的放在banner后面
                val mo = NewServiceItemBean(1)
                mo.title = data.applicationName
                // The index counts the rows already added, so stages [banner, theme] give [banner,
                // title, theme]; if nothing was added, the title becomes the only row.
                mutableListOf.add(if (mutableListOf.isEmpty()) 0 else 1, mo)
            }else {
                //先添加第一个横向的
                val mo = NewServiceItemBean(1)
                mo.title = data.applicationName
                // Without a leading banner the title row is placed first, and the stages follow in
                // server order.
                mutableListOf.add(0, mo)

                for (item in data.stageList){
                    //添加进去
                    if ("themeStage" == item.categoryName) {
                        if (item.extraData != null && item.extraData[0].applicationName != null) {
                            val applicationName = item.extraData[0].applicationName
                            if (applicationName.length > 0) {
                                val mo1 = NewServiceItemBean(2)
                                if (item.displayName != null) mo1.title = item.displayName
                                mo1.stageListBean = item.extraData
                                mutableListOf.add(mo1)
                            }
                        }
                    } else if ("bannerStageAD" == item.categoryName) {
                        if (item.extraData != null && !item.extraData.isEmpty()) {
                            // Same banner row as in the other branch, but added after the title.
                            val mo1 = NewServiceItemBean(0)
                            if (item.displayName != null) {
                                mo1.title = item.displayName
                            }
                            mo1.bannerList = item.extraData
                            mutableListOf.add(mo1)
                        }
                    }
                }
            }
        }

        return mutableListOf
    }

    /**
     * Pairs with onPageStart in onResume so the page duration is closed out in MobclickAgent.
     */
    open override fun onPause() {
        super.onPause()

        //友盟统计
        MobclickAgent.onPageEnd("NewWorkFragment")
    }



}
