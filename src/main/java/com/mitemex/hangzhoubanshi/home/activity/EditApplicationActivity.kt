/*
 * Shows the home page's app sections and lets a logged-in user edit, reorder and save their "my
 * apps" list. On each resume initData fetches gzipped home JSON, and loadData turns it into
 * BaseAppBean rows for the main list (type 1 my-apps row, type 2 sections, type 3 title strip,
 * type 4 footer) while filling the my-apps grid and the title tab strip. Tapping row 0 calls
 * editing(), which drops that row and shows a draggable grid working on a copy of mAppList; RxBus
 * AddApp/RemoveApp events change that copy. Commit copies the grid back into mAppList, calls
 * edited() and posts the order; back or cancel calls resetApplication and restores the grid from
 * mAppList. isEdit shifts every section row's adapter position by one, so the scroll offsets below
 * depend on it.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.ApplicationListBean
import com.mitemex.hangzhoubanshi.domain.bean.BaseAppBean
import com.mitemex.hangzhoubanshi.domain.bean.HomeItemBean
import com.mitemex.hangzhoubanshi.domain.bean.TitleBean
import com.mitemex.hangzhoubanshi.home.adapter.BaseAppAdapter
import com.mitemex.hangzhoubanshi.home.adapter.ItemAdapter
import com.mitemex.hangzhoubanshi.home.adapter.TitleAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.other.rxbus.RxBusUtils
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.pages.search.NewSearchActivity
import com.mitemex.hangzhoubanshi.tool.event.AddApp
import com.mitemex.hangzhoubanshi.tool.event.OnScroll
import com.mitemex.hangzhoubanshi.tool.event.RemoveApp
import com.mitemex.hangzhoubanshi.tool.extensions.isAllNil
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.GZipUtil
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.MyRefreshHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.nio.charset.Charset
import java.util.Collections
import kotlin.math.sign

class EditApplicationActivity : BlackBaseActivity() {

    /**
     * True between editing() and edited(); while true the my-apps row is removed from the main
     * list, so each later row sits one position earlier.
     */
    private var isEdit = false
    private var isEditFlag = false
    private lateinit var mBaseAdapter: BaseAppAdapter
    private lateinit var myAppAdapter: ItemAdapter
    /**
     * Rows built by loadData, later copied into mBaseAdapter.data.
     */
    var baseList: MutableList<BaseAppBean> = ArrayList()
    /**
     * The saved my-apps list; LinkedHashSet keeps server order and drops equal duplicates. Only
     * loadData and commitApplication replace it; the edit grid works on a copy.
     */
    private val mAppList = LinkedHashSet<ApplicationListBean>()

    /**
     * Tab titles, one for each section that falls into the else branch of loadData.
     */
    private val titleList = ArrayList<TitleBean>()

    /**
     * Set by onMoveScroll when the target section was off-screen; the next onScrolled clears it
     * and re-aligns that section under the sticky header.
     */
    private var move = false

    private lateinit var titleRcvAdapter: TitleAdapter

    override fun initWindow() {
        initWidget()
    }

    override fun onResume() {
        super.onResume()
        // Re-fetches on every resume, so returning from another screen rebuilds all three adapters
        // from server data.
        initData()
    }

    /**
     * Subscriptions are made here and removed per event class in onStop, so events only reach this
     * activity while it is started.
     */
    override fun onStart() {
        super.onStart()

        RxBusUtils().registerRxBus(OnScroll::class.java) {
            onMoveScroll(it.position)
        }

        RxBusUtils().registerRxBus(AddApp::class.java) {
            addMyApp(it.applicationListBean)
            // The main list also shows add/remove state for each app, so it is redrawn after every
            // change to the grid.
            mBaseAdapter.notifyDataSetChanged()
        }

        RxBusUtils().registerRxBus(RemoveApp::class.java) {
            removeMyApp(it.applicationListBean)
            mBaseAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Adds an app to the working grid, not to mAppList; the change only persists if
     * commitApplication runs.
     */
    private fun addMyApp(item: ApplicationListBean) {
        // A maximum of 0 means no cap; otherwise a full grid rejects the add with a toast showing
        // the limit.
        if (CommonUtil.getMaxAppNum() != 0) {
            if (myAppAdapter.data.size >= CommonUtil.getMaxAppNum()) {
                ToastTool.showToastInfo(this, "我的应用数量最多为 ${CommonUtil.getMaxAppNum()} 个，请删除后再进行添加")
                return
            }
        }
        // Duplicates are detected by appId, so adding an app already in the grid does nothing.
        for (it in myAppAdapter.data) {
            if (it.appId == item.appId) return
        }
        item.inMyAppList = true
        myAppAdapter.data.add(item)
        myAppAdapter.notifyDataSetChanged()
        val view = findViewById<RecyclerView>(R.id.rcv_app_my)
        // Scrolls to the new last cell so the added app is visible.
        view.scrollToPosition(myAppAdapter.itemCount - 1)
    }

    private fun removeMyApp(item: ApplicationListBean) {
        // Keeps at least five apps: with exactly 5 in the grid the removal is refused.
        if (myAppAdapter.data.size <= 5) {
            ToastTool.showToastInfo(this, "我的应用数量最少为 5 个，请添加后再进行删除")
            return
        }
        myAppAdapter.removeItem(item)
        // Both adapters are updated so the main list no longer marks the app as in the user's
        // list.
        mBaseAdapter.removeMyApp(item)
        myAppAdapter.notifyDataSetChanged()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen while editing exits edit mode and restores the my-apps row from
        // mAppList, dropping grid changes that were not committed.
        if (isEdit) {
            edited()
        }
        RxBus.getIntanceBus()!!.unSubscribe(OnScroll::class.java)
        RxBus.getIntanceBus()!!.unSubscribe(AddApp::class.java)
        RxBus.getIntanceBus()!!.unSubscribe(RemoveApp::class.java)
    }

    private fun initWidget() {
        findViewById<TextView>(R.id.btn_commit).setOnClickListener {
            commitApplication()
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            onBackPressed()
        }

        findViewById<LinearLayout>(R.id.iv_back).setOnClickListener {
            // tv_search is hidden only by editing(), so GONE here means edit mode and back
            // discards the edits instead of leaving.
            if (findViewById<FrameLayout>(R.id.tv_search).visibility == View.GONE) {
                resetApplication()
            } else {
                onBackPressed()
            }
        }

        findViewById<FrameLayout>(R.id.tv_search).setOnClickListener {
            startActivity(Intent(this, NewSearchActivity::class.java))
        }

        titleRcvAdapter = TitleAdapter(ArrayList())

        // Tapping a tab scrolls the tab strip so that tab is first, then scrolls the main list to
        // the matching section.
        titleRcvAdapter.setOnItemClickListener { _, _, i ->
            (findViewById<RecyclerView>(R.id.item_rcv_app).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                i,
                0
            )
            onMoveScroll(i)
        }

        val manager1 = LinearLayoutManager(this)
        manager1.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.item_rcv_app).layoutManager = manager1
        findViewById<RecyclerView>(R.id.item_rcv_app).adapter = titleRcvAdapter
        // Refresh starts disabled; edited() enables it and editing() disables it again, so
        // pull-to-refresh only works outside edit mode.
        findViewById<SmartRefreshLayout>(R.id.srl_edit).autoLoadMore()
        findViewById<SmartRefreshLayout>(R.id.srl_edit).setRefreshHeader(MyRefreshHeader(this))
        findViewById<SmartRefreshLayout>(R.id.srl_edit).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.srl_edit).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.srl_edit).setOnRefreshListener {
            // The one-second delay keeps the refresh header visible before data is reloaded.
            it.layout.postDelayed(
                {
                    initData()
                    it.finishRefresh()
                }, 1000
            )
        }

        mBaseAdapter = BaseAppAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.rcv_app).isNestedScrollingEnabled = true
        findViewById<RecyclerView>(R.id.rcv_app).layoutManager = LinearLayoutManager(this@EditApplicationActivity)
        findViewById<RecyclerView>(R.id.rcv_app).adapter = mBaseAdapter
        // Keeps the sticky tab bar (include_title) and the selected tab in step with the main
        // list's scroll position.
        findViewById<RecyclerView>(R.id.rcv_app).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val manager = findViewById<RecyclerView>(R.id.rcv_app).layoutManager as LinearLayoutManager
                val firstItem = manager.findFirstVisibleItemPosition()
                // Adapter position of the title-strip row: 2 when the my-apps row is present, 1
                // after editing() removed it.
                val startPosition: Int = if (isEdit) 1 else 2

                // Once the inline title strip scrolls past the top, the sticky copy is shown;
                // above it, the copy is hidden.
                if (dy >= 0) {
                    // 向下滚动
                    if (firstItem >= startPosition) {
                        findViewById<View>(R.id.include_title).visibility = View.VISIBLE

                        val top =
                            manager.findViewByPosition(firstItem + 1)?.top
                        // Scrolling down, once the next row's top reaches the sticky header, that
                        // row's section becomes selected. Example outside edit mode: firstItem 2
                        // (title strip) and row 3 under the header gives selectPosition 0, the
                        // first section.
                        if (top != null && top <= findViewById<View>(R.id.include_title).height) {
                            val selectPosition = firstItem - startPosition
                            titleRcvAdapter.changedSelect(selectPosition)
                            (findViewById<RecyclerView>(R.id.item_rcv_app).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                                selectPosition,
                                0
                            )
                        }
                    } else {
                        findViewById<View>(R.id.include_title).visibility = View.INVISIBLE
                    }

                } else {
                    // 向上滚动
                    if (firstItem >= startPosition) {
                        findViewById<View>(R.id.include_title).visibility = View.VISIBLE

                        val top = manager.findViewByPosition(firstItem + 1)?.top
                        // Scrolling up, while the next row is still below the header the row at
                        // the top owns the selection. Example: firstItem 4 outside edit mode gives
                        // 4 - 2 - 1 = 1, the second section.
                        if (top != null && top > findViewById<View>(R.id.include_title).height) {
                            val selectPosition = firstItem - startPosition - 1
                            titleRcvAdapter.changedSelect(selectPosition)
                            (findViewById<RecyclerView>(R.id.item_rcv_app).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                                selectPosition,
                                0
                            )
                        }
                    } else {
                        findViewById<View>(R.id.include_title).visibility = View.INVISIBLE
                    }
                }

                // Second pass after onMoveScroll jumped to an off-screen row: once that row is
                // laid out, it is pushed down by the header height so the sticky header does not
                // cover it.
                if (move) {
                    move = false

                    val top = manager.findViewByPosition(firstItem + 1)?.top
                    if (top != null && top < findViewById<View>(R.id.include_title).height) {
                        manager.scrollToPositionWithOffset(
                            firstItem + 1,
                            findViewById<View>(R.id.include_title).height
                        )
                    }
                }
            }
        })
        // Row 0 is the my-apps row (edited() inserts it there). Tapping it outside edit mode needs
        // a login, then removes the row and enters edit mode.
        mBaseAdapter.setOnItemClickListener { _, _, i ->
            if (i == 0 && !isEdit) {
                if (!App.getInstance().isLogin) {
                    NewLoginActivity.showLogin(this)
                    return@setOnItemClickListener
                }
                isEditFlag = true
                mBaseAdapter.remove(i)
                mBaseAdapter.notifyDataSetChanged()
                editing()
            }
        }

        ItemTouchHelper(object : ItemTouchHelper.Callback() {

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // rcv_app_my gets a GridLayoutManager below, so its items can be dragged in all
                // four directions; swipe flags are 0, so swiping is off.
                val flags: Int = if (recyclerView.layoutManager is GridLayoutManager) {
                    ItemTouchHelper.LEFT or ItemTouchHelper.UP or
                            ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN
                } else {
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN
                }
                return makeMovementFlags(flags, 0)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPosition: Int = viewHolder.adapterPosition //拖动的position
                val toPosition: Int = target.adapterPosition      //目标position

                //更新数据源,移动的是viewHolder的getAdapterPosition()
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        Collections.swap(myAppAdapter.data, i, i + 1)
                    }
                } else {
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(myAppAdapter.data, i, i - 1)
                    }
                }
                myAppAdapter.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }

        }).attachToRecyclerView(findViewById<RecyclerView>(R.id.rcv_app_my))

        findViewById<RecyclerView>(R.id.rcv_app_my).layoutManager = GridLayoutManager(this, 4)
        myAppAdapter = ItemAdapter(emptyList(), LinkedHashSet())
        findViewById<RecyclerView>(R.id.rcv_app_my).adapter = myAppAdapter
    }

    /**
     * Scrolls the main list so section `position` sits just below the sticky header, and selects
     * its tab.
     */
    private fun onMoveScroll(position: Int) {
        titleRcvAdapter.changedSelect(position)
        findViewById<View>(R.id.include_title).visibility = View.VISIBLE

        // Adapter position of the first section row: title strip plus one, so 3 normally and 2 in
        // edit mode.
        val startPosition: Int = if (isEdit) 2 else 3
        val firstPosition =
            findViewById<RecyclerView>(R.id.rcv_app).getChildLayoutPosition(findViewById<RecyclerView>(R.id.rcv_app).getChildAt(0))
        val lastPosition =
            findViewById<RecyclerView>(R.id.rcv_app).getChildLayoutPosition(findViewById<RecyclerView>(R.id.rcv_app).getChildAt(findViewById<RecyclerView>(R.id.rcv_app).childCount - 1))
        val manager = findViewById<RecyclerView>(R.id.rcv_app).layoutManager as LinearLayoutManager
        // When the target row is already laid out, a one-pixel nudge in the direction of its
        // offset is made before the jump; the jump then puts it at the header height.
        if (position + startPosition <= lastPosition) {
            val top =
                findViewById<RecyclerView>(R.id.rcv_app).getChildAt(position + startPosition - firstPosition)?.top
            if (top != null) findViewById<RecyclerView>(R.id.rcv_app).scrollBy(
                0,
                (top - findViewById<View>(R.id.include_title).height).sign
            )
            manager.scrollToPositionWithOffset(
                position + startPosition,
                findViewById<View>(R.id.include_title).height
            )
        } else {
            // The target is not laid out yet, so its final position is fixed by the `move` pass in
            // onScrolled.
            manager.scrollToPositionWithOffset(
                position + startPosition,
                findViewById<View>(R.id.include_title).height
            )

            move = true
        }
    }

    private fun initData() {
        // Request parameters for the home page data; isGziped asks for a compressed response.
        val json = HashMap<String, Any>().apply {
            put("channelCode", "hzeg")
            put("areaId", "")
            put("pageCode", "appHome")
            put("pageStatus", "0")
            put("isGziped", "1")
        }
        ApiTrueClient.getInstance().service.getHomePageData1(ApiRequest.getRequestBody(json))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<String>(this@EditApplicationActivity) {
                override fun success(data: String?) {
                    if (data != null) {
                        // The body arrives as a String holding gzip bytes; ISO-8859-1 maps each
                        // char to exactly one byte 0–255, so this recovers the raw bytes for
                        // decompression.
                        val bytes = data.toByteArray(Charset.forName("ISO-8859-1"))
                        val str = GZipUtil.uncompressToString(bytes)

                        val parser = JsonParser()
                        val gson = Gson()
                        // The decompressed text must be a JSON array of stage objects, each parsed
                        // into a HomeItemBean.
                        val elements = parser.parse(str).asJsonArray
                        val homeList = ArrayList<HomeItemBean>()
                        for (element in elements) {
                            homeList.add(gson.fromJson(element, HomeItemBean::class.java))
                        }
                        loadData(homeList)
                    }
                }

                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(this@EditApplicationActivity, "获取首页信息失败")
                }
            })
    }

    /**
     * Rebuilds all rows from the stages in server order, then replaces the contents of the three
     * adapters. stageCategory and its categoryName must be non-null, or the !! throws.
     */
    internal fun loadData(data: List<HomeItemBean>) {
        baseList.clear()
        mAppList.clear()
        titleList.clear()
        data.forEach { item ->
            val baseAppBean: BaseAppBean
            // Only the first child stage of each stage is used; stages without a non-empty app
            // list produce no row.
            when (item.stageCategory!!.categoryName) {
                "myAppStage" -> {
                    baseAppBean = BaseAppBean()
                    val list = ArrayList<ApplicationListBean>()
                    if (item.childStageList != null && item.childStageList!!.isNotEmpty() && item.childStageList!![0].applicationList != null) {
                        item.childStageList!![0].applicationList!!.forEach {
                            // Every server my-app is marked as in the user's list before it goes
                            // into mAppList.
                            it.inMyAppList = true
                            mAppList.add(it)
                        }

                        list.addAll(mAppList)
                        baseAppBean.type = 1
                        baseAppBean.myAppList = list
                        baseList.add(baseAppBean)
                    }
                }
                "commonStage" -> {
                    baseAppBean = BaseAppBean()
                    if (item.childStageList != null && item.childStageList!!.isNotEmpty() && item.childStageList!![0].applicationList != null && item.childStageList!![0].applicationList!!.isNotEmpty()) {
                        baseAppBean.name = item.stageName!!

                        val applicationList = ArrayList<ApplicationListBean>()
                        if (item.childStageList!![0].applicationList != null) applicationList.addAll(item.childStageList!![0].applicationList!!)
                        // Common-stage sections are cut to their first 8 apps, and the shortened
                        // list is written back into the bean the row uses.
                        while (applicationList.size > 8) {
                            applicationList.removeAt(
                                applicationList.size - 1
                            )
                        }
                        item.childStageList!![0].applicationList = applicationList
                        baseAppBean.itemList = item.childStageList!![0]
                        baseAppBean.type = 2
                        baseList.add(baseAppBean)
                    }
                }
                else -> {
                    baseAppBean = BaseAppBean()
                    if (item.childStageList != null && item.childStageList!!.isNotEmpty() && item.childStageList!![0].applicationList != null && item.childStageList!![0].applicationList!!.isNotEmpty()) {
                        baseAppBean.name = item.stageName!!
                        titleList.add(TitleBean(item.stageName!!))
                        baseAppBean.itemList = item.childStageList!![0]
                        baseAppBean.type = 2
                        baseList.add(baseAppBean)
                    }
                }
            }
        }

        // With more than two rows, a title-strip row is inserted at index 2 (only if titleList is
        // not all nil) and a footer row is appended. Example: stages my, common, A, B, C give rows
        // my, common, titles, A, B, C, footer, so A is at 3 as onMoveScroll assumes.
        if (baseList.size > 2) {
            val baseAppBean = BaseAppBean()
            baseAppBean.titleList = titleList
            baseAppBean.type = 3

            if (!titleList.isAllNil()) {
                baseList.add(2, baseAppBean)
            }

            val baseAppBean2 = BaseAppBean()
            baseAppBean2.type = 4

            baseList.add(baseAppBean2)
        }

        mBaseAdapter.data.clear()
        mBaseAdapter.data.addAll(baseList)
        mBaseAdapter.notifyDataSetChanged()

        myAppAdapter.data.clear()
        myAppAdapter.data.addAll(mAppList)
        myAppAdapter.notifyDataSetChanged()

        // The tab strip gets the new titles without a notify call here.
        titleRcvAdapter.data.clear()
        titleRcvAdapter.data.addAll(titleList)
    }


    /**
     * Saves the grid as the new mAppList, leaves edit mode, then posts the order to the server. A
     * failed post only shows a toast; the local list stays changed.
     */
    private fun commitApplication() {
        mAppList.clear()
        mAppList.addAll(myAppAdapter.data)
        edited()
        updateMyApp()
    }

    /**
     * Discards grid edits: the grid is refilled from mAppList with every app marked as in the list
     * again, then edit mode ends.
     */
    private fun resetApplication() {
        myAppAdapter.data.clear()
        for (item in mAppList) {
            item.inMyAppList = true
        }
        myAppAdapter.data.addAll(mAppList)
        edited()
    }

    private fun showSaveDialog() {
        AlertDialog.Builder(this)
            .setMessage("是否保存我的应用列表")
            .setPositiveButton("保存") { _, _ -> }
            .setNegativeButton("放弃") { _, _ -> }
            .create()
            .show()
    }

    /**
     * Leaves edit mode and puts back a fresh my-apps row at position 0, so the row offsets used by
     * the scroll code return to their normal values.
     */
    private fun edited() {
        isEdit = false
        findViewById<SmartRefreshLayout>(R.id.srl_edit).setEnableRefresh(!isEdit)
        findViewById<FrameLayout>(R.id.fl_header).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_editing).visibility = View.GONE
        findViewById<FrameLayout>(R.id.tv_search).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_app_my).visibility = View.GONE

        mBaseAdapter.edit(false)
        myAppAdapter.edit(false)

        val baseAppBean = BaseAppBean()
        baseAppBean.type = 1
        // The row gets its own copy of mAppList, so later changes to mAppList do not show up in
        // it.
        baseAppBean.myAppList = ArrayList(mAppList)
        mBaseAdapter.data.add(0, baseAppBean)
        mBaseAdapter.notifyDataSetChanged()
    }

    /**
     * Enters edit mode. The grid receives a new list built from mAppList, so drags, adds and
     * removes do not touch mAppList until commit.
     */
    private fun editing() {
        isEdit = true
        findViewById<SmartRefreshLayout>(R.id.srl_edit).setEnableRefresh(!isEdit)
        findViewById<FrameLayout>(R.id.fl_header).visibility = View.GONE
        mBaseAdapter.upMyAppList(mAppList)
        findViewById<FrameLayout>(R.id.fl_editing).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.tv_search).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_app_my).visibility = View.VISIBLE

        mBaseAdapter.edit(true)
        myAppAdapter.edit(true)
        myAppAdapter.replaceAllData(mAppList.toList())
    }


    /**
     * One entry of the order payload: app id and 1-based position.
     */
    inner class OrderByApp(
        var appId: Long,
        var num: Int
    )

    /**
     * Sends the saved list's order. Each app's num is its index in mAppList plus one, so the third
     * app gets 3. The id field is sent, not appId.
     */
    private fun updateMyApp() {
        val myApplications = ArrayList<OrderByApp>()
        mAppList.forEachIndexed { _, applicationListBean ->
            myApplications.add(
                OrderByApp(
                    applicationListBean.id.toLong(),
                    mAppList.indexOf(applicationListBean) + 1
                )
            )
        }
        val json = HashMap<String, Any>().apply {
            put("version", "8.0.0")
            put("myApplications", myApplications)
        }
        ApiTrueClient.getInstance().service.addAppOrUpdateMyApp(ApiRequest.getRequestBody(json))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any?>(this@EditApplicationActivity) {
                override fun success(data: Any?) {
                    // A non-null result is only logged.
                    if (data != null) Log.d("提交结果", data.toString())
                }

                override fun failure(apiError: ApiError) {
                    Log.e("${apiError.errCode}", apiError.errMsg)
                    ToastTool.showToastInfo(this@EditApplicationActivity, "保存我的应用失败")
                }
            })
    }

    private fun getMyApp() {
        val json = HashMap<String, Any>()
        ApiTrueClient.getInstance().service.getMyApp(ApiRequest.getRequestBody(json))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<List<ApplicationListBean>>(this@EditApplicationActivity) {
                override fun success(data: List<ApplicationListBean>?) {

                }

                override fun failure(apiError: ApiError) {
                    Log.e("${apiError.errCode}", apiError.errMsg)
                }
            })

    }

    /**
     * In edit mode, back discards uncommitted changes instead of closing the screen.
     */
    override fun onBackPressed() {
        if (isEdit) {
            isEdit = false
            resetApplication()
        } else {
            super.onBackPressed()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_edit_application
    }

    companion object {
        /**
         * Opens this screen from any Context with a plain Intent and no extras.
         */
        fun show(context: Context) {
            context.startActivity(
                Intent(
                    context, EditApplicationActivity::class.java
                )
            )
        }
    }

}
