/*
 * Shows a two-pane application browser: the left list holds application entries and the right list
 * shows the stages of the selected entry. On resume, unless the companion flag asks to skip once,
 * the entry list is fetched; for logged-in users a second request appends user-specific entries to
 * that same list object before the left adapter is built. The initial load, a tap on a left item,
 * a pull down and a pull up all select through moveToCenter. It updates movePostion, the pull
 * hints and enabled edges, scrolls the left list, then fetches detail that formatData turns into
 * right-list items.
 */
package com.mitemex.hangzhoubanshi.pages.elderly

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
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

//应用列表
class ApplicationMoreFragment: BaseFragment() {

    lateinit var leftRecyclerView: androidx.recyclerview.widget.RecyclerView
    lateinit var rightRecyclerview: androidx.recyclerview.widget.RecyclerView
    /**
     * Created only after the entry list arrives; moveToCenter calls setSelectedIndex on it, so
     * both load paths assign it before their first moveToCenter call.
     */
    lateinit var myTabAdapter: ServiceLiftAdapter
    lateinit var mAdapter: RightItemAdapter
    /**
     * Its title is set by moveToCenter to the previous entry's name, shown while pulling down.
     */
    private lateinit var myRefreshWorkHeader: MyRefreshWorkHeader


    /**
     * Index into mPagerBean of the entry shown on the right; the pull handlers step it by one and
     * moveToCenter overwrites it on every selection.
     */
    private var movePostion: Int = 0

    /**
     * Kept so moveToCenter can turn an adapter position into a child index with
     * findFirstVisibleItemPosition.
     */
    private lateinit var mLinearLayoutManager: LinearLayoutManager

    var lastpostion: Int = -1
    var lastid: String = ""

    lateinit var rightScrollview: ScrollView
    private lateinit var rightTextview: TextView

    /**
     * Every position indexes into this list; in the logged-in path it is the same object
     * upDateAppoint appends to, so its size includes the appended entries.
     */
    var mPagerBean: List<NewServicePagerBean>? = null

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_work, container, false)
    }

    override fun loadData() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        view.findViewById<RelativeLayout>(R.id.ll_search_hide_background).setOnClickListener {

            val event: MutableMap<String, String> = LinkedHashMap()

            //时间
            val id = (System.currentTimeMillis()).toString()
            // Event time is the current epoch time in milliseconds, as a string.
            event["logDateTime"] = id
            //点击的tab Tab编号（tab1，tab2，tab3，tab4 tab5）String
            event["tab"] = "2"
            //点击的按钮 按钮唯一标识String
            event["component"] = "0002030004"

            StatisticAPI.track("push", event)

            lateinit var mSettingString: String
            // Whatever the hint currently shows, set near the end of this method, is passed on as
            // the search page's text.
            requireView().findViewById<TextView>(R.id.tv_search_hide).apply {
                mSettingString = text.toString()
            }

            NewSearchActivity.show(
                view.context,
                mSettingString,
                "0003030001"
            )
        }


        leftRecyclerView = view.findViewById(R.id.lift_recyclervie)
        mLinearLayoutManager = LinearLayoutManager(mContext)
        leftRecyclerView.layoutManager = mLinearLayoutManager


        //右侧测试
        rightRecyclerview = view.findViewById(R.id.right_recyclerview)
        rightScrollview = view.findViewById(R.id.right_scrollview)
        rightTextview = view.findViewById(R.id.right_textview)
        rightRecyclerview.setHasFixedSize(true)
        // The right list does not take part in nested scrolling; rightScrollview is reset to the
        // top alongside it after each detail load.
        rightRecyclerview.isNestedScrollingEnabled = false
        rightRecyclerview.layoutManager =  LinearLayoutManager(mContext)
        mAdapter = RightItemAdapter(ArrayList())
        rightRecyclerview.adapter = mAdapter

        // Built here because moveToCenter sets its title on every selection.
        myRefreshWorkHeader = MyRefreshWorkHeader(requireActivity())

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_new_work).apply {
            setRefreshHeader(myRefreshWorkHeader)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_new_work)
            .setOnRefreshListener {

                // Pulling down moves to the previous entry; at index 0 there is none.
                if(movePostion == 0){
                    return@setOnRefreshListener
                }

                movePostion--

                val applicationId: String = mPagerBean!![movePostion].applicationId

                moveToCenter(movePostion,applicationId)
            }



        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_new_work)
            .apply {
                setOnLoadMoreListener {

                    // Pulling up moves to the next entry; with 5 entries, index 4 stops here.
                    if(movePostion == mPagerBean!!.size-1){
                        return@setOnLoadMoreListener
                    }

                    movePostion++

                    val applicationId: String = mPagerBean!![movePostion].applicationId

                    moveToCenter(movePostion,applicationId)
                }
            }


        view.findViewById<TextView>(R.id.tv_search_hide).text = "试试搜索吧"

    }


    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("ApplicationMoreFragment")
        // The flag suppresses exactly one reload, because it is cleared right after.
        if (!isBackFromService) {
            loadNetWork()
        }
        isBackFromService = false
    }

    /**
     * Fetches the user's entries with the stored token, appends them to moudle and builds the left
     * list over the combined entries. On failure the list is built from moudle as it was passed
     * in.
     */
    fun upDateAppoint(moudle: ArrayList<NewServicePagerBean>) {
        val params = HashMap<String, String>()
        params["token"] = SPUtils.getString("token")
        ApiTrueClient.getInstance()
            .getService()
            .getServiceLeftDataByUser(ApiRequest.getRequestBody(params))
            .compose(NetworkScheduler.compose())
            .safeSubscribe(object : ApiResponse<List<NewServicePagerBean>>(activity) {
                override fun success(data1: List<NewServicePagerBean>?) {
                    if (data1 != null) {
                        // Appends in order, e.g. base [A, B] plus user [C] gives [A, B, C].
                        var i = 0
                        val len = data1.size - 1
                        while (i <= len) {
                            moudle.add(data1[i])
                            i++
                        }
                    }

                    myTabAdapter = ServiceLiftAdapter(mContext, moudle)
                    leftRecyclerView.adapter = myTabAdapter
                    // The initial selection is index 0; later taps report their position and id
                    // through the listener.
                    moveToCenter(0,mPagerBean!![0].applicationId)
                    myTabAdapter.setLiftOnClickListener(ServiceLiftAdapter.ServiceListListener { mTempletId, lastpostion ->
                        this@ApplicationMoreFragment.lastpostion = lastpostion
                        this@ApplicationMoreFragment.lastid = mTempletId
                        moveToCenter(lastpostion, mTempletId)
                    })
                }

                override fun failure(apiError: ApiError) {
                    // A null result skips the append, so the failure path builds the left list
                    // from the base entries only.
                    success(null)
                }
            })
    }

    private fun loadNetWork() {
        mIsInited = true
        ApiTrueClient.getInstance()
            .getService()
            .getAppStageByNewVersion()
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiNextResponse<ArrayList<NewServicePagerBean>>(activity) {
                override fun onNext(t: ArrayList<NewServicePagerBean>) {

                    // Stored before any moveToCenter call, which reads it for bounds and names.
                    mPagerBean = t

                    // Logged-in users get the extra request, which builds the adapter itself;
                    // others get the list directly.
                    if (App.getInstance().isLogin) {
                        upDateAppoint(t)
                    } else {
                        myTabAdapter = ServiceLiftAdapter(mContext, t)
                        leftRecyclerView.adapter = myTabAdapter

                        moveToCenter(0,mPagerBean!![0].applicationId)
                        myTabAdapter.setLiftOnClickListener(ServiceLiftAdapter.ServiceListListener { mTempletId, lastpostion ->
                            this@ApplicationMoreFragment.lastpostion = lastpostion
                            this@ApplicationMoreFragment.lastid = mTempletId
                            moveToCenter(lastpostion, mTempletId)
                        })
                    }


                }

                override fun failure(apiError: ApiError) {
                    Log.e("", apiError.toString())
                }
            })
    }

    /**
     * Makes position the current entry: refreshes edge hints and pull state, centres the left
     * item, marks it selected and loads its detail into the right list.
     */
    fun moveToCenter(
        position: Int,
        mTempletId: String
    ) {
        movePostion = position

        //只有在下面有数据并且上面存在的时候才有下一个
        if(position != 0){
            // E.g. at position 2 the hint names entry 1; at 0 pull-down is disabled below, so the
            // old title never shows.
            myRefreshWorkHeader.setTitle("下拉继续浏览 "+mPagerBean!![position-1].applicationName)
        }

        if(position != mPagerBean!!.size-1){
            rightTextview.text = "上拉继续浏览  "+mPagerBean!![position+1].applicationName
        }

        // Ends any running pull animation so the gesture that led here completes.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_new_work).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_new_work).finishLoadMore()

        //将点击的position转换为居中
        val itemView = leftRecyclerView.getChildAt(position - mLinearLayoutManager.findFirstVisibleItemPosition())
        var n = 0
        if (itemView != null) {
            val y = itemView.top
            // E.g. top 600 in a 1000-pixel list gives n = 100, moving the item's top to the
            // vertical middle.
            n = y - leftRecyclerView.height / 2
            //n是我的RecyclerView移动的距离，然后调用smoothScrollBy来移动
            leftRecyclerView.smoothScrollBy(0, n)
        }

        //这个position是否是第一项数据，是的话禁用顶部刷新
        if(position ==0){
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_new_work).setEnableRefresh(false)
        }else{
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_new_work).setEnableRefresh(true)
        }

        if(position ==mPagerBean!!.size-1){
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_new_work).setEnableLoadMore(false)
        }else{
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_new_work).setEnableLoadMore(true)
        }

        myTabAdapter.setSelectedIndex(position)


        val params = HashMap<String, String>()
        params["appId"] = mTempletId
        ApiTrueClient.getInstance()
            .getService()
            .getTempletConfigDetail1(mTempletId)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiNextResponse<NewServiceRightBean>(activity) {
                override fun onNext(t: NewServiceRightBean) {
                    // The right list is replaced and both it and the surrounding scroll view
                    // return to the top.
                    mAdapter.replaceData(formatData(t))
                    rightRecyclerview.scrollToPosition(0)
                    rightScrollview.scrollTo(0,0)
                }

                override fun failure(apiError: ApiError) {

                }
            })
    }

    /**
     * Turns stage detail into right-list items: a kind-1 item titled with the application name,
     * kind-2 items for theme stages and kind-0 items for banner stages; other categories are
     * dropped.
     */
    fun formatData(data: NewServiceRightBean?): List<NewServiceItemBean> {
        val mNewServiceItemBean: MutableList<NewServiceItemBean> = ArrayList()
        // Null input yields one kind-1 item with an empty title.
        if (data == null) {
            val mNewServiceItem = NewServiceItemBean(1)
            mNewServiceItem.title = ""
            mNewServiceItemBean.add(mNewServiceItem)
            return mNewServiceItemBean
        }
        if (data.stageList.isNotEmpty()) {

            //针对于判断第一位是否是广告
            if (data.stageList[0].categoryName != "bannerStageAD") {


                // Title first, then stages in their received order.
                val mNewServiceItem = NewServiceItemBean(1)

                mNewServiceItem.title = data.applicationName
                mNewServiceItemBean.add(mNewServiceItem)



                for (i in data.stageList) {
                    if (i.categoryName == "themeStage") { //themeStage eg:最底部好用的工具
                        // A theme stage is kept only when its first extra entry has a non-empty
                        // application name.
                        if (i.extraData != null && i.extraData.isNotEmpty() && i.extraData[0].applicationName != null && i.extraData[0].applicationName.isNotEmpty()) {
                            val mItem = NewServiceItemBean(2)
                            if (i.displayName != null) {
                                mItem.title = i.displayName //好用工具
                            }
                            mItem.stageListBean = i.extraData
                            mNewServiceItemBean.add(mItem)
                        }
                    } else if (i.categoryName == "bannerStageAD") { //顶部的广告栏
                        // A banner stage is kept only when it has at least one image entry.
                        if (i.extraData != null && i.extraData.isNotEmpty()) {
                            val mItem = NewServiceItemBean(0)
                            if (i.displayName != null) {
                                mItem.title = i.displayName //好用工具
                            }
                            mItem.bannerList = i.extraData //图片集合
                            mNewServiceItemBean.add(mItem)
                        }
                    }
                }


                return mNewServiceItemBean



            } else {
                for (i in data.stageList) {
                    if (i.categoryName == "themeStage") { //themeStage eg:最底部好用的工具
                        if (i.extraData != null && i.extraData.isNotEmpty() && i.extraData[0].applicationName != null && i.extraData[0].applicationName.isNotEmpty()) {
                            val mItem = NewServiceItemBean(2)
                            if (i.displayName != null) {
                                mItem.title = i.displayName //好用工具
                            }
                            mItem.stageListBean = i.extraData
                            mNewServiceItemBean.add(mItem)
                        }
                    } else if (i.categoryName == "bannerStageAD") { //顶部的广告栏
                        if (i.extraData != null && i.extraData.isNotEmpty()) {
                            val mItem = NewServiceItemBean(0)
                            if (i.displayName != null) {
                                mItem.title = i.displayName //好用工具
                            }
                            mItem.bannerList = i.extraData //图片集合
                            mNewServiceItemBean.add(mItem)
                        }
                    }
                }

                val mNewServiceItem = NewServiceItemBean(1)
                mNewServiceItem.title = data.applicationName
                // The title goes after the first built item, e.g. [banner, theme] becomes [banner,
                // title, theme]; with no items, minOf gives 0.
                mNewServiceItemBean.add(minOf(1, mNewServiceItemBean.size), mNewServiceItem)

                return mNewServiceItemBean
            }


        } else {
            // An empty stage list still yields the title item alone.
            val mNewServiceItem = NewServiceItemBean(1)
            mNewServiceItem.title = data.applicationName
            mNewServiceItemBean.add(mNewServiceItem)
        }
        return mNewServiceItemBean
    }


    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("ApplicationMoreFragment")
    }

    companion object {
        /**
         * Read and cleared in onResume; while true, the next resume keeps the current lists
         * instead of refetching.
         */
        var isBackFromService: Boolean = false
    }
}
