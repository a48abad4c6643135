/*
 * Shows one server-fetched list of names in a single screen that works in one of two modes chosen
 * by the KEY_CODE extra. Code 20 lists appointment categories for the area in the passed
 * AppointmentInfo and offers keyword search, while code 19 lists the work items of one catalog.
 * Each successful request replaces the cached bean list and the parallel name list given to the
 * adapter. A tapped name is matched back to its bean, stored into the shared AppointmentInfo, and
 * forwarded either to a new instance of this activity in item mode or to AppointmentTimeActivity.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.AppointmentInfo
import com.mitemex.hangzhoubanshi.domain.bean.WorkData
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.event.AddressType
import com.mitemex.hangzhoubanshi.tool.event.AppointmentType
import com.mitemex.hangzhoubanshi.tool.utils.ToastUtils
import com.mitemex.hangzhoubanshi.ui.adapters.AppointmentListRecycleAdapter

/**
 *  工作项选择页面
 */
class AppointmentListActivity : BaseActivity(), View.OnClickListener,
    AppointmentListRecycleAdapter.OnItemClick {
    /**
     * Click handler for views; it only shows a fixed toast and does not navigate.
     */
    override fun onClick(v: View?) {
        ToastUtils.getInstance(this)?.showMsg("已经到最后了", 2, 0)
    }

    /**
     * Set from the KEY_CATALOG_ID extra in item mode, defaulting to 0 when the extra is absent,
     * and sent as catalogId by getWorkDate.
     */
    private var catalogId: Int? = 0
    private var groupId: Int? = 0
    private var date: String? = null

    /**
     * Selection state carried between screens; onClick(data) does nothing while this is null.
     */
    private var appointmentInfo: AppointmentInfo? = null
    private var addressTypeList: ArrayList<AddressType>? = null

    /**
     * Area id from the passed address type, sent as areaId by both category requests; an empty
     * value makes onCreate finish in category mode.
     */
    private var addressAreaId: String = ""

    /**
     * Last category beans from the server, replaced by every list or search response; getData
     * resolves tapped names against it.
     */
    var typeDataList: ArrayList<AppointmentType>? = null
    /**
     * Last work-item beans, set only in item mode, so in category mode getData never matches here.
     */
    var workDataList: ArrayList<WorkData>? = null

    /**
     * Handles a tapped row by its display name, re-reading the mode from the launching intent to
     * decide where the selection goes.
     */
    override fun onClick(data: String) {
        val code = intent.getIntExtra("KEY_CODE", 0)
        if (appointmentInfo != null)
            when (code) {
                //点击类型进入工作项列表页面 跳转时把已选信息传出去
                CODE_APPOINTMENT_TYPE -> {
                    // In category mode only typeDataList is filled, so a match here is an
                    // AppointmentType.
                    val appontType = getData(data)
                    if (appontType != null) {
                        appointmentInfo!!.appointType = appontType as AppointmentType
                        // Opens this same activity in item mode, with the chosen catalog id and
                        // the tapped name as the title.
                        val intent2 = Intent(this, AppointmentListActivity::class.java).apply {
                            putExtra("KEY_APPOINTMENT_INFO", appointmentInfo)
                            putExtra(KEY_CATALOG_ID, appointmentInfo!!.appointType!!.catalogId)
                            putExtra("KEY_TITLE",data)
                            putExtra("KEY_CODE",CODE_APPOINTMENT_MATTER)
                        }
                        startActivity(intent2)
                    }
                }
                //点击工作项进入时间选择页面，把已选的数据传出去
                CODE_APPOINTMENT_MATTER -> {
                    val workData = getData(data)

                    if (workData != null) {
                        // In item mode typeDataList stays null, so getData can only return a
                        // WorkData here.
                        appointmentInfo!!.workData = workData as WorkData
                        // Passes the item's groupId separately alongside the updated info, with
                        // code 18 for the time screen.
                        val intent2 = Intent(this, AppointmentTimeActivity::class.java).apply {
                            putExtra("GROUP_ID", appointmentInfo!!.workData!!.groupId)
                            putExtra("KEY_APPOINTMENT_INFO", appointmentInfo)
                            putExtra("KEY_TITLE",data)
                            putExtra("KEY_CODE",18)
                        }
                        startActivity(intent2)
                    }
                }
            }
    }

    /**
     * Linear search by name, categories first, then work items; the first equal name wins, so
     * duplicate names always resolve to the earliest entry; returns null if nothing matches or
     * both lists are null.
     */
    private fun getData(data: String?): Any? {
        if (typeDataList != null) {
            for (i in typeDataList!!) {
                if (i.catalogName!! == data)
                    return i
            }
        }
        if (workDataList != null) {
            for (i in workDataList!!) {
                if (i.itemName!! == data)
                    return i
            }
        }
        return null
    }

    private var titleStr: String? = null


    lateinit var adapter: AppointmentListRecycleAdapter
    /**
     * Names shown by the adapter, in the same order as the cached bean list, so row position p
     * maps to the p-th bean.
     */
    private lateinit var dataList: ArrayList<String>

    /**
     * Shows the name at position p as a toast.
     */
    override fun position(p: Int) {
        ToastUtils.getInstance(this)?.showMsg(dataList.get(p), 2, 0)
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_appointment_time)
        // The launching intent must carry KEY_APPOINTMENT_INFO; the non-null cast fails otherwise.
        appointmentInfo = intent.getSerializableExtra("KEY_APPOINTMENT_INFO") as AppointmentInfo
        titleStr = intent.getStringExtra("KEY_TITLE")
        findViewById<TextView>(R.id.titlebarTitle).text = titleStr
        findViewById<ImageView>(R.id.titlebarBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            val key = findViewById<EditText>(R.id.et_input_key).text.toString()
            // The search button ignores an empty keyword.
            if (key.length > 0) {
                searchByKey(key)
            }
        }
        //检索框内容监听 检索空 显示全部
        findViewById<EditText>(R.id.et_input_key).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Clearing the field reloads the full category list, undoing an earlier search.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    getTypeData()
                }
            }
        })
        //键盘搜索监听
        findViewById<EditText>(R.id.et_input_key).setOnKeyListener { view, i, keyEvent ->
            when (i) {
                KeyEvent.KEYCODE_ENTER -> {
                    if (keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                        searchByKey(findViewById<EditText>(R.id.et_input_key).text.toString())
                        closeKeyboard()
                    }
                }
            }
            false
        }
        //初始化列表
        adapter = AppointmentListRecycleAdapter(this, R.layout.item_appointment_list, ArrayList())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setLis(this)
        adapter.setItemListener(this)

        val code = intent.getIntExtra("KEY_CODE", 0)
        // Any other code shows the screen without loading a list.
        when (code) {
            CODE_APPOINTMENT_TYPE -> {
                findViewById<LinearLayout>(R.id.ll_appointment_search).visibility = View.VISIBLE
                addressAreaId = appointmentInfo?.addressType?.id ?:""
                // Without an area id there is nothing to query, so the screen closes before any
                // request.
                if (addressAreaId == "") {
                    finish()
                    return
                }
                getTypeData()
                adapter.setShowIcon(true)
            }
            CODE_APPOINTMENT_MATTER -> {
                findViewById<LinearLayout>(R.id.ll_appointment_search).visibility = View.GONE
                catalogId = intent.getIntExtra(KEY_CATALOG_ID, 0)
                getWorkDate()
                adapter.setShowIcon(false)

            }
        }
    }

    /**
     * 二级分类：条目:关键字检索值 回显检索值类型
     */
    private fun searchByKey(key: String) {
        // Searches categories in the current area by name; results replace typeDataList, so later
        // taps resolve against the filtered list.
        val map = hashMapOf<String, Any>(
            "areaId" to addressAreaId,
            "catalogName" to key
        )
        ApiTrueClient.getInstance().getService()
            .searchTypeByName(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArrayList<AppointmentType>>(this) {
                override fun success(data: ArrayList<AppointmentType>?) {
                    typeDataList = data
                    dataList = ArrayList()
                    // Rebuilds the names in response order so that adapter positions stay aligned
                    // with typeDataList.
                    data!!.forEach {
                        dataList.add(it.catalogName!!)
                    }
                    adapter.refreshDatas(dataList)
                }
                override fun failure(error: ApiError) {
                    ToastUtils.getInstance(this@AppointmentListActivity)
                        ?.showMsg(error.errMsg, 1, 0)
                }
            })
    }


    /**
     * 二级分类：列表
     */
    private fun getTypeData() {
        // Loads every category for the area; this is also the reload used when the search field is
        // emptied.
        val map = hashMapOf<String, Any>(
            "areaId" to addressAreaId
        )
        ApiTrueClient.getInstance().getService()
            .getTypeDate(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArrayList<AppointmentType>>(this) {
                override fun success(data: ArrayList<AppointmentType>?) {
                    typeDataList = data
                    dataList = ArrayList()
                    data!!.forEach {
                        dataList.add(it.catalogName!!)
                    }
                    adapter.refreshDatas(dataList)
                }

                override fun failure(error: ApiError) {
                    ToastUtils.getInstance(this@AppointmentListActivity)
                        ?.showMsg(error.errMsg, 1, 0)
                }
            })
    }

    /**
     * 三级事项列表
     */
    private fun getWorkDate() {
        // Loads the work items of catalogId; the result becomes workDataList and the displayed
        // names.
        val map = hashMapOf<String, Any>(
            "catalogId" to catalogId!!
        )
        ApiTrueClient.getInstance().getService().getWorkDate(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArrayList<WorkData>>(this) {
                override fun success(data: ArrayList<WorkData>?) {
                    workDataList = data
                    dataList = ArrayList()
                    data!!.forEach {
                        dataList.add(it.itemName!!)
                    }
                    adapter.refreshDatas(dataList)
                }

                override fun failure(error: ApiError) {
                    ToastUtils.getInstance(this@AppointmentListActivity)
                        ?.showMsg(error.errMsg, 1, 0)
                }
            })
    }

    /**
     * KEY_CODE values: 20 selects category mode and 19 selects item mode.
     */
    companion object {
        const val KEY_CATALOG_ID = "KEY_CATALOG_ID"
        const val CODE_APPOINTMENT_TYPE = 20
        const val CODE_APPOINTMENT_MATTER = 19
        const val DATALIST = "DATA_LIST"
        const val TITLEFLAG = "TITLE_FLAG"
    }

}
