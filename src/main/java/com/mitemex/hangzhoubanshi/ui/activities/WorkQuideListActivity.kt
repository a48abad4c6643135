/*
 * Shows a paged, filterable list of guide items fetched from searchQueryGuides, titled for
 * personal or legal-person matters by the "xingzhenxdrxz" extra. Filter state lives in the hidden
 * *_click_remember_tv views: onActivityResult writes area, department, theme and object ids there,
 * and the clear buttons empty them. Each filter change, and each keystroke in the search box,
 * resets pageNum to 1 and reloads the first page through getDeptList. When scrolling reaches the
 * idle state, loadMoreData fetches the next page, but only while hasMoreData is true and isLoading
 * is false. Both loaders hand results to dealData, which wraps them for WorkQuideListAdapter;
 * requestGen lets a first-page load invalidate next-page replies still in flight.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.DataBeanQuide
import com.mitemex.hangzhoubanshi.domain.bean.Work
import com.mitemex.hangzhoubanshi.domain.bean.WorkBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.ui.adapters.WorkQuideListAdapter

import kotlinx.android.synthetic.main.activity_work_quide_list.*

class WorkQuideListActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.work_quide_list_ivBack -> {
            }
        }
    }

    // Page index that only loadMoreData sends. The scroll listener increments it before each
    // next-page request, and every filter or keyword change sets it back to 1. getDeptList always
    // asks for page 1 whatever this holds.
    private var pageNum: Int = 1
    // Value of the "xingzhenxdrxz" extra. "1" selects the personal title and object field; any
    // other value selects the legal-person ones. Every request passes it on with !!.
    private var intExtra: String? = null
    private var isSearch: Boolean = false
    private lateinit var adapter: WorkQuideListAdapter

    private lateinit var list: java.util.ArrayList<Work>
    // Running position counter for wrapped items. It starts at -1, so the first item dealData
    // builds gets position 0.
    private var num: Int = -1
    // True only after a reply of at least 10 items, the page size; it gates next-page loading.
    var hasMoreData = false
    // Set when either loader starts and cleared in its callbacks, so the scroll listener cannot
    // stack next-page requests.
    var isLoading = false
    // Bumped by every first-page load, so replies to older next-page requests are ignored.
    private var requestGen = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_work_quide_list)
        setStatusBar(true)
        intExtra = intent.getStringExtra("xingzhenxdrxz")

        // Any value other than "1" gets the legal-person title.
        if(intExtra == "1"){
            work_quide_tvTitle.text = "个人办事"
        }
        else{
            work_quide_tvTitle.text = "法人办事"
        }
        // An empty extra closes the screen; the code after this if/else still runs and builds the
        // adapter.
        if (intExtra == "") {
            finish()
        } else {
            // Starts with the area preselected. The chip shows its label, and id "144" is stored
            // both in SPUtils under areaNameId and in the remember view, which is where later
            // requests read the area from.
            work_quide_list_area_click_rl.visibility = View.VISIBLE
            work_quide_list_area_rl.visibility = View.INVISIBLE
            work_quide_list_area_click_tv.text = "市本级"
            SPUtils.saveString("areaNameId", "144")
            work_quide_list_area_click_remember_tv.text = "144"
            pageNum = 1
            // The first load passes isFirst 1 and the current keyword, which is still empty here.
            getDeptList(intExtra!!, "144", 1, "", "", "", keyword)
            setClickEvent()
        }
        // list and adapter are assigned after the request above has been started; dealData, run
        // from that request's reply, refreshes this adapter.
        list = ArrayList()
        work_quide_list_detailList.layoutManager = LinearLayoutManager(this)
        adapter = WorkQuideListAdapter(this, list)
        work_quide_list_detailList.adapter = adapter

    }

    //处理数据,把返回的条目包装成列表项后刷新列表
    fun dealData(beans: java.util.ArrayList<WorkBean>, num: Int, isFirst: Int) {
        // Builds a fresh list holding only this batch; whether it replaces or extends what is
        // shown is left to refreshDatas and isFirst.
        list = ArrayList()
        for (bean in beans) {

            // Positions come from the field counter, which keeps counting across calls. A first
            // batch of 3 gets 0, 1, 2, and the next batch starts at 3.
            this.num++
            var modelsedet = Work()
            modelsedet.type = 0
            modelsedet.position = this.num
            modelsedet.item = bean
            modelsedet.child = modelsedet
            list.add(modelsedet)
        }
        // isFirst arrives as 2 from filter reloads, and as 1 from the initial load and from
        // loadMoreData.
        adapter.refreshDatas(list, isFirst)
        // Registered anew on every call; the callback scrolls the RecyclerView to the position the
        // adapter reports.
        adapter.setOnScrollListener { position ->
            //滚动到条目
            findViewById<RecyclerView>(R.id.work_quide_list_detailList)?.scrollToPosition(position)
        }
    }

    // Trimmed search text, empty when the box is blank; every load sends it.
    private var keyword = ""
    private fun setClickEvent() {
        //返回按钮
        work_quide_list_ivBack.setOnClickListener {
            finish()
        }

        //滑动到底部且还有数据时加载下一页
        work_quide_list_detailList.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the idle state, hasMoreData and isLoading are checked, not the list's
                // scroll position, so any scroll that comes to rest may fetch a page. Example:
                // page 1 returned 10 items, so the first idle state raises pageNum to 2 and
                // requests page 2.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && hasMoreData&&!isLoading){
                    pageNum = pageNum + 1
                    // Filters are read back from the remember views, so the next page uses the
                    // same area, department, theme and object as the page before it.
                    loadMoreData(intExtra!!, work_quide_list_area_click_remember_tv.text.toString(), work_quide_list_department_click_remember_tv.text.toString(), work_quide_list_theme_click_remember_tv.text.toString(), work_quide_list_object_click_remember_tv.text.toString(), keyword)
                }
            }
        })
        //事项地区
        work_quide_list_area_rl.setOnClickListener {
            // Dims the window while the selector is open; onActivityResult restores full opacity.
            BackgroudAlpha(0.5f)
            var intent = Intent(this@WorkQuideListActivity, WorkQuideTypeActivity::class.java)
            // The "num" extra tells WorkQuideTypeActivity which list to offer. Request code 2 must
            // match the area branch in onActivityResult, which expects result code 1.
            intent.putExtra("num", "1")
            this@WorkQuideListActivity.startActivityForResult(intent, 2)
            overridePendingTransition(R.anim.activitydown_open, 0)
        }
        //事项地区清除
        work_quide_list_area_click_rl.setOnClickListener {
            // Clearing the area also clears the department chip and its id before reloading with
            // an empty area.
            work_quide_list_area_click_rl.visibility = View.INVISIBLE
            work_quide_list_area_rl.visibility = View.VISIBLE

            //点击清除切换为默认样式

            //清除部门选择Tv
            work_quide_list_department_click_rl.visibility = View.INVISIBLE
            work_quide_list_department_rl.visibility = View.VISIBLE
            work_quide_list_department_click_remember_tv.text = ""


            // The area goes as an explicit empty string. The department argument is read after its
            // view was cleared above, so it is empty too.
            getDeptList(intExtra!!, "", 2, work_quide_list_department_click_remember_tv.text.toString(), work_quide_list_theme_click_remember_tv.text.toString(), work_quide_list_object_click_remember_tv.text.toString(), keyword)

            //清除地区Tv
            work_quide_list_area_click_remember_tv.text = ""
            SPUtils.saveString("areaNameId", "")
            pageNum = 1
        }
        //事项部门
        work_quide_list_department_rl.setOnClickListener {
            BackgroudAlpha(0.5f)
            var intent = Intent(this@WorkQuideListActivity, WorkQuideTypeActivity::class.java)
            intent.putExtra("num", "2")
            // Request code 3 pairs with result code 2 in onActivityResult.
            this@WorkQuideListActivity.startActivityForResult(intent, 3)
            overridePendingTransition(R.anim.activitydown_open, 0)
        }
        //事项部门清除
        work_quide_list_department_click_rl.setOnClickListener {
            work_quide_list_department_click_rl.visibility = View.INVISIBLE
            work_quide_list_department_rl.visibility = View.VISIBLE
            // The empty department is passed explicitly, so clearing the remember view after the
            // call does not change this request.
            getDeptList(intExtra!!, work_quide_list_area_click_remember_tv.text.toString(), 2, "", work_quide_list_theme_click_remember_tv.text.toString(), work_quide_list_object_click_remember_tv.text.toString(), keyword)

            work_quide_list_department_click_remember_tv.text = ""
            pageNum = 1
        }

        //主题
        work_quide_list_theme_rl.setOnClickListener {
            BackgroudAlpha(0.5f)
            var intent = Intent(this@WorkQuideListActivity, WorkQuideTypeActivity::class.java)
            intent.putExtra("num", "3")
            // Request code 4 pairs with result code 3 in onActivityResult.
            this@WorkQuideListActivity.startActivityForResult(intent, 4)
            overridePendingTransition(R.anim.activitydown_open, 0)
        }
        //主题清除
        work_quide_list_theme_click_rl.setOnClickListener {
            work_quide_list_theme_click_rl.visibility = View.INVISIBLE
            work_quide_list_theme_rl.visibility = View.VISIBLE
            getDeptList(intExtra!!, work_quide_list_area_click_remember_tv.text.toString(), 2, work_quide_list_department_click_remember_tv.text.toString(), "", work_quide_list_object_click_remember_tv.text.toString(), keyword)
            work_quide_list_theme_click_remember_tv.text = ""
            pageNum = 1
        }


        //对象
        if (intExtra == "1") {
            //判断是个人办事还是法人办事
            work_quide_list_object_rl.setOnClickListener {
                BackgroudAlpha(0.5f)
                var intent = Intent(this@WorkQuideListActivity, WorkQuideTypeActivity::class.java)
                // Personal matters open list "4" with request code 5; legal-person matters (next
                // branch) open list "5" with request code 6. onActivityResult reads different
                // extras for each.
                intent.putExtra("num", "4")
                this@WorkQuideListActivity.startActivityForResult(intent, 5)
                overridePendingTransition(R.anim.activitydown_open, 0)
            }
        } else {
            //判断是个人办事还是法人办事
            work_quide_list_object_rl.setOnClickListener {
                BackgroudAlpha(0.5f)
                var intent = Intent(this@WorkQuideListActivity, WorkQuideTypeActivity::class.java)
                intent.putExtra("num", "5")
                this@WorkQuideListActivity.startActivityForResult(intent, 6)
                overridePendingTransition(R.anim.activitydown_open, 0)
            }
        }
        //对象清除
        work_quide_list_object_click_rl.setOnClickListener {
            work_quide_list_object_click_rl.visibility = View.INVISIBLE
            work_quide_list_object_rl.visibility = View.VISIBLE
            // The empty object is passed explicitly; the remember view is cleared only afterwards.
            getDeptList(intExtra!!, work_quide_list_area_click_remember_tv.text.toString(), 2, work_quide_list_department_click_remember_tv.text.toString(), work_quide_list_theme_click_remember_tv.text.toString(), "", keyword)
            work_quide_list_object_click_remember_tv.text = ""
            pageNum = 1
        }

        // Emptying the text fires onTextChanged, whose else branch reloads without a keyword.
        work_close_iv.setOnClickListener {
            //清空搜索框
            work_edit_text.setText("")
        }

        work_edit_text.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }


            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Whitespace-only input counts as empty. Every keystroke starts a new first-page
                // load with the current filters.
                if(work_edit_text.text.trim().toString().length > 0) {
                    isSearch = true
                    work_close_iv.visibility = View.VISIBLE
                    keyword = work_edit_text.text.trim().toString()
                    pageNum = 1
                    getDeptList(intExtra!!, work_quide_list_area_click_remember_tv.text.toString(),
                            2, work_quide_list_department_click_remember_tv.text.toString(),
                            work_quide_list_theme_click_remember_tv.text.toString(),
                            work_quide_list_object_click_remember_tv.text.toString(), keyword)
                }else {
                    isSearch = false
                    work_close_iv.visibility = View.INVISIBLE
                    keyword = ""
                    pageNum = 1
                    getDeptList(intExtra!!, work_quide_list_area_click_remember_tv.text.toString(),
                            2, work_quide_list_department_click_remember_tv.text.toString(),
                            work_quide_list_theme_click_remember_tv.text.toString(),
                            work_quide_list_object_click_remember_tv.text.toString(), keyword)
                }

            }

        })
    }

    //参数说明
    // keyword         关键字
    // hangyeClasstype 主题
    // deptId          部门
    // areaId          地区
    // rightclassGerendx    对象(个人)
    // rightclassQiyedx     对象(法人)
    private fun getDeptList(intExtra: String, areaId: String, isFirst: Int, depart: String, theme: String, personObject: String, keyword: String) {
        // Marks loading first. requestGen is then bumped so that any next-page reply still pending
        // gets dropped.
        isLoading = true
        var map = HashMap<String, Any>()
        requestGen++
        map["xingzhenxdrxz"] = intExtra
        // Always page 1 with 10 items per page; pageNum is not consulted here.
        map["pageNum"] = 1
        map["pageSize"] = 10
        // A placeholder label or empty text means no filter and is sent as an empty string; the
        // same rule applies to object, department and area below.
        if (theme.equals("") || theme.equals("主题")) {
            map["hangyeClasstype"] = ""
        } else {
            map["hangyeClasstype"] = theme
        }


        // Only one object field carries a value: rightclassGerendx for intExtra "1",
        // rightclassQiyedx otherwise. The other field is sent empty.
        if (intExtra.equals("1")) {
            map["rightclassQiyedx"] = ""
            if (personObject.equals("对象") || personObject.equals("")) {
                map["rightclassGerendx"] = ""
            } else {
                map["rightclassGerendx"] = personObject
            }
        } else {
            map["rightclassGerendx"] = ""
            if (personObject.equals("对象") || personObject.equals("")) {
                map["rightclassQiyedx"] = ""
            } else {
                map["rightclassQiyedx"] = personObject
            }
        }

        if (depart.equals("") || depart.equals("部门")) {
            map["deptId"] = ""
        } else {
            map["deptId"] = depart
        }

        if (areaId.equals("") || areaId.equals("地区")) {
            //未选地区时传空
            map["areaId"] = ""
        } else {
            map["areaId"] = areaId
        }

        map["keyword"] = keyword

        ApiTrueClient.getInstance().service.searchQueryGuides(ApiRequest.getRequestBody(map))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<DataBeanQuide>(this) {
                    // A failure leaves the list as it was and stops further paging until the next
                    // first-page load.
                    override fun failure(apiError: ApiError) {
                        hasMoreData = false
                        isLoading = false
                    }

                    override fun success(data: DataBeanQuide?) {
                        val list = data?.guides
                        if(list != null){
                            if(list.size>0){
                                dealData(list, 1, isFirst)
                                // Example: 10 items set hasMoreData, 7 clear it. A full last page
                                // still allows one more request, which then comes back empty.
                                hasMoreData = list.size >= 10
                                findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
                                isLoading = false
                                return
                            }
                        }
                        // An empty or missing result shows the empty view. An empty list is still
                        // passed to dealData so the adapter is refreshed with this isFirst; a null
                        // list leaves the adapter untouched.
                        findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
                        if (list != null) {
                            dealData(list, 1, isFirst)
                        }
                        hasMoreData = false
                        isLoading = false
                    }
                })
    }

    fun loadMoreData(intExtra: String, areaId: String, depart: String, theme: String, personObject: String, keyword: String){
        isLoading = true
        // Captures the generation at the start. If getDeptList runs before the reply arrives, the
        // reply is stale and both callbacks return early.
        val gen = requestGen
        var map = HashMap<String, Any>()
        map["xingzhenxdrxz"] = intExtra
        // The scroll listener has already incremented pageNum.
        map["pageNum"] = pageNum
        map["pageSize"] = 10
        if (theme.equals("主题") || theme.equals("")) {
            map["hangyeClasstype"] = ""
        } else {
            map["hangyeClasstype"] = theme
        }

        // The chosen object goes in the same field as on the first page.
        val obj = if (personObject.equals("对象") || personObject.equals("")) "" else personObject
        // For intExtra "1" the object goes to rightclassGerendx and rightclassQiyedx stays empty;
        // otherwise the reverse.
        map["rightclassGerendx"] = if (intExtra.equals("1")) obj else ""
        map["rightclassQiyedx"] = if (intExtra.equals("1")) "" else obj

        if (depart.equals("部门") || depart.equals("")) {
            map["deptId"] = ""
        } else {
            map["deptId"] = depart
        }

        if (areaId.equals("地区") || areaId.equals("")) {
            //未选地区时传空
            map["areaId"] = ""
        } else {
            map["areaId"] = areaId
        }

        map["keyword"] = keyword



        ApiTrueClient.getInstance().service.searchQueryGuides(ApiRequest.getRequestBody(map))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<DataBeanQuide>(this) {
                    override fun failure(apiError: ApiError) {
                        // Stale replies also leave isLoading alone, because the newer first-page
                        // load set it and clears it in its own callback.
                        if (gen != requestGen) return
                        hasMoreData = false
                        isLoading = false
                    }

                    override fun success(data: DataBeanQuide?) {
                        if (gen != requestGen) return


                        val list = data?.guides
                        if(list != null){
                            if(list.size>0){
                                // Passes isFirst 1, the same value the initial load uses.
                                dealData(list, 0, 1)
                                // Same 10-item rule as the first page.
                                hasMoreData = list.size >= 10
                            }
                            else  {
                                hasMoreData = false
                                // An empty or missing page ends paging and tells the user the end
                                // was reached; pageNum keeps the value it was raised to.
                                ToastTool.showToastInfo(this@WorkQuideListActivity, "已经到最后了")
                            }
                        }   else
                        {
                            hasMoreData = false
                            ToastTool.showToastInfo(this@WorkQuideListActivity, "已经到最后了")
                        }
                        isLoading = false
                    }
                })
    }

    // Every selector result arrives here. A branch runs only when the request and result codes
    // form the pair its launcher used (2/1 area, 3/2 department, 4/3 theme, 5/4 personal object,
    // 6/5 legal-person object) and data is present.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //选择后背景色变回不透明
        BackgroudAlpha(1.0f)

        // Opacity is restored before these checks, so a cancelled selector also undims the window.
        // Area: the display name comes from "data" and the id from "areaId". The id is stored in
        // SPUtils and the remember view, then page 1 reloads with all current filters.
        if (requestCode == 2 && resultCode == 1) {
            if (data != null) {
                work_quide_list_area_click_rl.visibility = View.VISIBLE
                work_quide_list_area_rl.visibility = View.INVISIBLE
                work_quide_list_area_click_tv.text = data.getStringExtra("data")
                SPUtils.saveString("areaNameId", data.getStringExtra("areaId"))
                work_quide_list_area_click_remember_tv.text = data.getStringExtra("areaId")
                pageNum = 1
                getDeptList(intExtra!!, work_quide_list_area_click_remember_tv.text.toString(), 2, work_quide_list_department_click_remember_tv.text.toString(), work_quide_list_theme_click_remember_tv.text.toString(), work_quide_list_object_click_remember_tv.text.toString(), keyword)

            }
        }

        if (requestCode == 3 && resultCode == 2) {
            if (data != null) {
                work_quide_list_department_click_rl.visibility = View.VISIBLE
                work_quide_list_department_rl.visibility = View.INVISIBLE
                work_quide_list_department_click_tv.text = data.getStringExtra("departName")
                // Later requests send this id, not the name, as deptId.
                work_quide_list_department_click_remember_tv.text = data.getStringExtra("departId")

                pageNum = 1

                var departId = work_quide_list_department_click_remember_tv.text.toString()
                getDeptList(intExtra!!, work_quide_list_area_click_remember_tv.text.toString(), 2, work_quide_list_department_click_remember_tv.text.toString(), work_quide_list_theme_click_remember_tv.text.toString(), work_quide_list_object_click_remember_tv.text.toString(), keyword)

            }
        }

        if (requestCode == 4 && resultCode == 3) {
            if (data != null) {
                work_quide_list_theme_click_rl.visibility = View.VISIBLE
                work_quide_list_theme_rl.visibility = View.INVISIBLE
                work_quide_list_theme_click_tv.text = data.getStringExtra("themeName")
                // The theme id, not its name, is what getDeptList sends as hangyeClasstype.
                work_quide_list_theme_click_remember_tv.text = data.getStringExtra("themeId")
                pageNum = 1
                getDeptList(intExtra!!, work_quide_list_area_click_remember_tv.text.toString(), 2, work_quide_list_department_click_remember_tv.text.toString(), work_quide_list_theme_click_remember_tv.text.toString(), work_quide_list_object_click_remember_tv.text.toString(), keyword)

            }
        }

        if (requestCode == 5 && resultCode == 4) {
            if (data != null) {
                work_quide_list_object_click_rl.visibility = View.VISIBLE
                work_quide_list_object_rl.visibility = View.INVISIBLE
                work_quide_list_object_click_tv.text = data.getStringExtra("personObjectName")
                // Both object flows write the same remember view; getDeptList decides from
                // intExtra which request field the value goes to.
                work_quide_list_object_click_remember_tv.text = data.getStringExtra("personObjectId")
                pageNum = 1
                getDeptList(intExtra!!, work_quide_list_area_click_remember_tv.text.toString(), 2, work_quide_list_department_click_remember_tv.text.toString(), work_quide_list_theme_click_remember_tv.text.toString(), work_quide_list_object_click_remember_tv.text.toString(), keyword)

            }
        }

        if (requestCode == 6 && resultCode == 5) {
            if (data != null) {
                work_quide_list_object_click_rl.visibility = View.VISIBLE
                work_quide_list_object_rl.visibility = View.INVISIBLE
                work_quide_list_object_click_tv.text = data.getStringExtra("legalObjectName")
                work_quide_list_object_click_remember_tv.text = data.getStringExtra("legalObjectId")
                pageNum = 1
                getDeptList(intExtra!!, work_quide_list_area_click_remember_tv.text.toString(), 2, work_quide_list_department_click_remember_tv.text.toString(), work_quide_list_theme_click_remember_tv.text.toString(), work_quide_list_object_click_remember_tv.text.toString(), keyword)

            }
        }
    }

    /**
     * 设置背景透明度
     * @param f 透明度
     */
    private fun BackgroudAlpha(f: Float) {
        // Changes the alpha of the whole activity window: 0.5 while a selector is open, 1.0 after
        // it returns.
        val lp: WindowManager.LayoutParams = window.getAttributes()
        lp.alpha = f
        window.setAttributes(lp)
    }
}
