/*
 * Shows the user's driving licences fetched from the server and, when one is tapped, saves it and
 * opens its detail screen. onCreate builds the view, wires the back button and list click, then
 * requests the list; the success callback fills both the list field and the adapter. onItemClick
 * reads from that same list, so it relies on the request having completed. The chosen licence is
 * serialized with default Gson and posted, its fields are passed as Intent extras, and this screen
 * finishes.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.DrivingLicenseModel
import com.mitemex.hangzhoubanshi.mine.adapter.DrivingLisenceListAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler

/**
 * 驾驶证详情列表
 */
class DrivingLisenceListActivity : BaseActivity(), AdapterView.OnItemClickListener, DrivingLisenceListAdapter.Callback {
    /**
     * Set only in the list request's success callback; onItemClick indexes it by the clicked
     * position.
     */
    lateinit var list: List<DrivingLicenseModel>
    lateinit var adapter: DrivingLisenceListAdapter
    /**
     * Position maps straight into list because this ListView has no header or footer views.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        // The save request is fired and not awaited; the detail screen opens and this activity
        // finishes right after.
        saveUserLicense(toJson(list[position], 1))
        val intent = Intent(this, DrivingLisenceDetailsActivity::class.java)
        intent.putExtra("licenseNo", list[position].licenseNo)
        intent.putExtra("carType", list[position].carType)
        intent.putExtra("plateNo", list[position].plateNo)
        intent.putExtra("userName", list[position].userName)
        intent.putExtra("issueDate", list[position].issueDate)
        intent.putExtra("valiDate", list[position].valiDate)
        intent.putExtra("UseCharacter", list[position].useCharacter)
        intent.putExtra("status", list[position].status)
        startActivity(intent)
        // Finishing removes this list from the back stack, so back from the detail screen does not
        // return here.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_driving_lisence_list)
        initView()
    }

    override fun click(v: View) {

    }

    private fun initView() {
        setClick()
        getEvdienceList()
    }

    private fun setClick() {
        val backBtn = findViewById<ImageView>(R.id.driving_lisence_list_ivBack)
        backBtn.setOnClickListener { finish() }
        findViewById<ListView>(R.id.driving_lisence_list_lv).onItemClickListener = this
    }

    /**
     * The request body carries type "2"; the response is expected to be a list of licence models.
     */
    private fun getEvdienceList() {
        val map = HashMap<String, String>()
        map["type"] = "2"
        ApiTrueClient.getInstance().service.getDataMsg(ApiRequest.getRequestBody(map))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<List<DrivingLicenseModel>>(this) {
                    override fun success(data: List<DrivingLicenseModel>?) {
                        list = data!!
                        // The adapter gets the same data instance stored in list, so row positions
                        // and list indexes line up.
                        adapter = DrivingLisenceListAdapter(this@DrivingLisenceListActivity, data, this@DrivingLisenceListActivity)
                        findViewById<ListView>(R.id.driving_lisence_list_lv).adapter = adapter
                    }

                    override fun failure(apiError: ApiError) {

                    }
                })
    }

    /**
     * 用Gson 将实体转为json
     *
     * @param method 1=使用默认方法转换 2=使用指定命名策略转换
     */
    private fun toJson(obj: Any, method: Int): String {
        // Any method value other than 1 or 2 falls through and returns this empty string.
        var json = ""
        when (method) {
            1 -> json = Gson().toJson(obj)
            2 -> {
                val FILTERED_BUILDER = GsonBuilder()
                // UPPER_CAMEL_CASE capitalizes the first letter of each field name, e.g. licenseNo
                // is written as LicenseNo.
                FILTERED_BUILDER.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                val gson = FILTERED_BUILDER.create()
                json = gson.toJson(obj)
            }
        }
        return json
    }

    /**
     * 保存驾驶证
     */
    private fun saveUserLicense(data: String) {
        val map = HashMap<String, String>()
        map["data"] = data
        // The licence JSON is posted under "data" with licenseType "2"; both callbacks ignore the
        // result.
        map["licenseType"] = "2"
        ApiTrueClient.getInstance().service.saveUserLicense(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun success(data: Any?) {
                }

                override fun failure(apiError: ApiError) {
                }
            })
    }


}
