/*
 * A popup-style picker that loads one of five lists (areas, departments, themes, personal-object
 * or legal-object categories), chosen by the "num" extra, "1" to "5", and shows it in a single
 * ListView. Each mode has its own request, backing ArrayList and adapter, all filled
 * asynchronously in a success callback. Tapping a row stores its index in position and reveals the
 * confirm text view. Tapping that view returns the row's name and id as extras, with a result code
 * equal to num's number. Tapping the fill layout closes without setting a result.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.Area
import com.mitemex.hangzhoubanshi.domain.bean.HangyeClasstype
import com.mitemex.hangzhoubanshi.domain.bean.QuideTypeDepart
import com.mitemex.hangzhoubanshi.domain.bean.WorkQuide
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.LocalApiResponse
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.ui.adapters.WorkDepartListAdapter
import com.mitemex.hangzhoubanshi.ui.adapters.WorkQuideThemeAdapter
import com.mitemex.hangzhoubanshi.ui.adapters.WorkQuideTypeAdapter

import java.util.ArrayList
import java.util.HashMap

/**
 * 事项指南列表弹出框
 * */
class WorkQuideTypeActivity : BaseActivity() {

    /**
     * Mode selector read from the "num" extra. Every branch compares against "1" to "5", so any
     * other value or a missing extra loads no list and leaves clicks doing nothing mode-specific.
     */
    private var num: String? = null
    /**
     * Index of the last tapped row in the list for the current mode. It stays null until a row is
     * tapped, and the confirm handler unwraps it with !!.
     */
    var position: Int? = null
    var lv : ListView?=null
    var workQuideTypeAdapter: WorkQuideTypeAdapter? = null
    var workDepartListAdapter: WorkDepartListAdapter? = null
    var workQuideThemeAdapter: WorkQuideThemeAdapter? = null
    /**
     * Each of these five lists backs exactly one mode. Success callbacks only append to them, so
     * position always indexes into the list matching num.
     */
    var list: ArrayList<Area> = ArrayList()
    var depart: ArrayList<QuideTypeDepart> = ArrayList()
    var theme: ArrayList<WorkQuide> = ArrayList()
    var personObject: ArrayList<WorkQuide> = ArrayList()
    var legalObject: ArrayList<WorkQuide> = ArrayList()
    private var datas: ArrayList<String>? = null
    /**
     * Area outside the list; tapping it dismisses the popup.
     */
    private var fileView: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.work_quide_list_popwindow)
        // Must follow setContentView, because initView looks up views by id.
        initView()
    }

    private fun initView() {
        lv = findViewById(R.id.pop_list_lv)
        num = getIntent().getStringExtra("num")
        if (num == "1") {
            setAreaData()
        } else if (num=="2"){
            // In department mode, the area id comes from the preference key "areaNameId" rather
            // than from the intent.
            val areaId=SPUtils.getString("areaNameId")
            setDepartData(areaId)
        }else if (num=="3"){
            setThemeData()
        }else if (num=="4"){
            setpersonObjectData()
        }else if (num=="5"){
            setObjectData()
        }

        // Assigned before setClick, which unwraps fileView with !!.
        fileView = findViewById(R.id.work_quide_type_fillLayout)
        setClick()
    }

    private fun setClick() {
        (lv as ListView).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                view.isPressed = true
                view.isSelected = true
                // The confirm control appears only after a row is picked, so position is normally
                // set by the time it can be tapped.
                findViewById<TextView>(R.id.work_quide_type_choose_tv).visibility=View.VISIBLE
                // Qualified with the activity because the lambda's own position parameter shadows
                // the field.
                this@WorkQuideTypeActivity.position = position
                if (num == "1") {
                    // Example: in mode "1", tapping the third row stores position 2 and shows
                    // list[2].name in the header text.
                    findViewById<TextView>(R.id.work_quide_type_name_tv).setText(list[position].name)
                }else if(num=="2"){
                    findViewById<TextView>(R.id.work_quide_type_name_tv).setText(depart[position].name)
                }else if(num=="3"){
                    findViewById<TextView>(R.id.work_quide_type_name_tv).setText(theme[position].value)
                }else if(num=="4"){
                    findViewById<TextView>(R.id.work_quide_type_name_tv).setText(personObject[position].value)
                }else if(num=="5"){
                    findViewById<TextView>(R.id.work_quide_type_name_tv).setText(legalObject[position].value)
                }
            }
        findViewById<TextView>(R.id.work_quide_type_choose_tv).setOnClickListener {
            // The extra keys and the result code differ per mode, so the caller must read the keys
            // that match the num it sent.
            val intent = Intent()
            if (num == "1") {
                intent.putExtra("data", list[position!!].name)
                // Area and department ids are converted with toString, while the three category
                // modes pass code as is.
                intent.putExtra("areaId", list[position!!].id.toString())
                setResult(1, intent)
            }else if(num=="2"){
                intent.putExtra("departName", depart[position!!].name)
                intent.putExtra("departId", depart[position!!].id.toString())
                setResult(2, intent)
            }else if(num=="3"){
                intent.putExtra("themeName", theme[position!!].value)
                // Example: in mode "3", tapping row 0 whose code is "A" returns themeName and
                // themeId = "A" with result code 3.
                intent.putExtra("themeId", theme[position!!].code)
                setResult(3, intent)
            }else if(num=="4"){
                intent.putExtra("personObjectName", personObject[position!!].value)
                intent.putExtra("personObjectId", personObject[position!!].code)
                setResult(4, intent)
            }else if(num=="5"){
                intent.putExtra("legalObjectName", legalObject[position!!].value)
                intent.putExtra("legalObjectId", legalObject[position!!].code)
                setResult(5, intent)
            }
            finish()
            // Enter animation 0 and exit animation activity_out; this is called after finish so it
            // applies to the closing transition.
            overridePendingTransition(0, R.anim.activity_out)
        }
        // Dismissing here calls no setResult, so the caller receives no result code or extras from
        // this screen.
        fileView!!.setOnClickListener {
            finish()
            overridePendingTransition(0, R.anim.activity_out)
        }
    }

    private fun setAreaData() {
            // The area list request sends an empty object as its body.
            ApiTrueClient.instance.service.getAreaList(ApiRequest.getRequestBody(Any()))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<ArrayList<Area>>(this) {
                    override fun success(data: ArrayList<Area>?) {
                        // A null payload leaves list empty and sets no adapter, and null elements
                        // are skipped one by one.
                        data?.let {
                            for (area in it) {
                                area?.let {
                                    list.add(it)
                                }
                            }
                            // The adapter is built only after the whole list is filled, then
                            // attached to the one shared ListView.
                            workQuideTypeAdapter = WorkQuideTypeAdapter(this@WorkQuideTypeActivity, list)
                            (lv as ListView).adapter = this@WorkQuideTypeActivity.workQuideTypeAdapter
                        }
                    }

                    // On failure nothing is shown, and the ListView keeps no adapter.
                    override fun failure(apiError: ApiError) {
                    }

                })


    }
    private fun setDepartData(areaId: String) {
        //数据请求代码
        val squPram = HashMap<String, String>()
        // The department request sends a single map entry, keyed "areaId", holding the stored area
        // id.
        squPram["areaId"] = areaId
            ApiTrueClient.instance.service.workQuideDepart(ApiRequest.getRequestBody(squPram)).compose(NetworkScheduler.compose())
                .subscribe(object :ApiResponse<ArrayList<QuideTypeDepart>>(this){
                    override fun success(data: ArrayList<QuideTypeDepart>?) {
                        data?.let {
                            for (depar in it) {
                                depar?.let {
                                    // Departments are appended to depart, which the click handlers
                                    // read by position for name and id.
                                    depart.add(it)
                                }
                            }
                            workDepartListAdapter = WorkDepartListAdapter(this@WorkQuideTypeActivity, depart)
                            (lv as ListView).adapter = this@WorkQuideTypeActivity.workDepartListAdapter
                        }
                    }

                    override fun failure(apiError: ApiError) {
                    }

                })
    }

    private fun setThemeData() {
            ApiTrueClient.instance.service.workTheme(ApiRequest.getRequestBody(Any()))
                .compose(NetworkScheduler.compose())
                .subscribe(object : LocalApiResponse<HangyeClasstype>(this) {
                    override fun success(data: HangyeClasstype?) {
                        data?.let {
                            // Each category entry is copied into a new WorkQuide holding only code
                            // and value, the two fields the confirm handler reads; categoryList is
                            // unwrapped with !!.
                            for (i in 0 until it.categoryList!!.size) {
                                val workQuide = WorkQuide()
                                workQuide.code = it.categoryList!![i].code
                                workQuide.value = it.categoryList!![i].value
                                theme.add(workQuide)
                            }
                            // Theme rows use WorkQuideThemeAdapter, which the two object modes
                            // below also reuse.
                            workQuideThemeAdapter = WorkQuideThemeAdapter(this@WorkQuideTypeActivity, theme)
                            (lv as ListView).adapter = this@WorkQuideTypeActivity.workQuideThemeAdapter
                        }
                    }

                    override fun failure(apiError: ApiError) {
                    }

                })


    }

    private fun setpersonObjectData() {
            // Same flow as the theme mode, except that results go into personObject and come back
            // under the personObject extra keys with result code 4.
            ApiTrueClient.instance.service.workPersonObject(ApiRequest.getRequestBody(Any()))
                .compose(NetworkScheduler.compose())
                .subscribe(object : LocalApiResponse<HangyeClasstype>(this) {
                    override fun success(data: HangyeClasstype?) {
                        data?.let {
                            for (i in 0 until it.categoryList!!.size) {
                                val workQuide = WorkQuide()
                                workQuide.code = it.categoryList!![i].code
                                workQuide.value = it.categoryList!![i].value
                                personObject.add(workQuide)
                            }
                            workQuideThemeAdapter = WorkQuideThemeAdapter(this@WorkQuideTypeActivity, personObject)
                            (lv as ListView).adapter = this@WorkQuideTypeActivity.workQuideThemeAdapter
                        }
                    }

                    override fun failure(apiError: ApiError) {
                    }

                })
    }

    private fun setObjectData() {
            // Same flow again, filling legalObject and returning the legalObject extra keys with
            // result code 5.
            ApiTrueClient.instance.service.workObject(ApiRequest.getRequestBody(Any()))
                .compose(NetworkScheduler.compose())
                .subscribe(object : LocalApiResponse<HangyeClasstype>(this) {
                    override fun success(data: HangyeClasstype?) {
                        data?.let {
                            for (i in 0 until it.categoryList!!.size) {
                                val workQuide = WorkQuide()
                                workQuide.code = it.categoryList!![i].code
                                workQuide.value = it.categoryList!![i].value
                                legalObject.add(workQuide)
                            }
                            // The adapter instance is stored in the same field that the theme and
                            // personal modes use; only one mode runs per screen, so only one of
                            // them is ever assigned.
                            workQuideThemeAdapter = WorkQuideThemeAdapter(this@WorkQuideTypeActivity, legalObject)
                            (lv as ListView).adapter = this@WorkQuideTypeActivity.workQuideThemeAdapter
                        }
                    }

                    override fun failure(apiError: ApiError) {
                    }

                })
    }


}
