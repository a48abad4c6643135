/*
 * Shows the service stages of one application, picked from the shared companion list, and filters
 * them by service name. Each stage is a titled row holding a four-column grid of its services.
 * start() passes an applicationId extra, and onCreate looks it up in data, fills both the
 * displayed list and the full copy, then wires the back button, search box and search button.
 * Every search path ends in doSearch, which rebuilds the displayed list in place from the full
 * copy and refreshes the adapter, so data must be assigned before start() is called.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice.more

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.pages.cityservice.CityBean
import com.mitemex.hangzhoubanshi.pages.cityservice.CityStageBean
import com.mitemex.hangzhoubanshi.pages.model.adapter.ThemeStageAdapter
import com.mitemex.hangzhoubanshi.tool.utils.NewStatusBar

class MoreServiceActivity : BaseActivity() {

    companion object {
        /**
         * Shared, process-wide source read by initStageData; with the empty default no application
         * matches and the page stays empty.
         */
        var data: List<CityBean> = emptyList()

        fun start(context: Context, applicationId: Int) {
            val starter = Intent(context, MoreServiceActivity::class.java)
            starter.putExtra("applicationId", applicationId)
            context.startActivity(starter)
        }
    }

    /**
     * Backing list handed to MoreServiceAdapter; doSearch clears and refills this same instance,
     * so the adapter shows the change after notifyDataSetChanged.
     */
    private val mStageList = mutableListOf<CityStageBean>()
    /**
     * Unfiltered stages, filled once in onCreate; every search starts from this copy.
     */
    private val mAllStageList = mutableListOf<CityStageBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_service)
        NewStatusBar.init(this, true)

        if (intent == null) {
            return
        }
        // A missing application or a null stage list returns here, before the adapter, back button
        // and search listeners are set up.
        val stages = initStageData() ?: return
        findViewById<RecyclerView>(R.id.service_list).layoutManager = LinearLayoutManager(this)
        mStageList.addAll(stages)
        mAllStageList.addAll(stages)
        findViewById<RecyclerView>(R.id.service_list).adapter = MoreServiceAdapter(mStageList)

        findViewById<FrameLayout>(R.id.btn_back).setOnClickListener {
            pageFinishAnim()
            finish()
        }

        initSearchBox()
        initSearchBtn()
    }

    private fun initStageData(): MutableList<CityStageBean>? {
        // A missing extra yields -1, which then matches only an application whose id is -1.
        val applicationId = intent.getIntExtra("applicationId", -1)
        var application: CityBean? = null
        // The first match wins when several entries share the id.
        for (item in data) {
            if (item.applicationId == applicationId) {
                application = item
                break
            }
        }
        if (application == null) {
            return null
        }
        return application.configMap?.stageList
    }

    class MoreServiceAdapter(
            list: List<CityStageBean>,
            @LayoutRes layoutId: Int = R.layout.adapter_more_service
        ) : BaseQuickAdapter<CityStageBean, BaseViewHolder>(layoutId, list) {
        override fun convert(helper: BaseViewHolder, item: CityStageBean) {
            // The layout manager and inner adapter are recreated on every bind, so a recycled row
            // never keeps the previous stage's services.
            helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).layoutManager = GridLayoutManager(mContext, 4)
            helper.itemView.findViewById<TextView>(R.id.text).text = item.displayName
            val list = HomeFrequentStage.convertData(item.extraData)
            val stageAdapter  = ThemeStageAdapter(list)
            helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).adapter = stageAdapter
        }
    }

    private fun initSearchBtn() {
        findViewById<ImageView>(R.id.search_btn).setOnClickListener {
            doSearch(findViewById<EditText>(R.id.et_search_key).text.toString())
        }
        // Returning true consumes every editor action, so the keyboard action runs the same search
        // as the button.
        findViewById<EditText>(R.id.et_search_key).setOnEditorActionListener { v, actionId, event ->
            doSearch(findViewById<EditText>(R.id.et_search_key).text.toString())
            true
        }
    }

    private fun initSearchBox() {
        findViewById<EditText>(R.id.et_search_key).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filters on each keystroke; clearing the box passes a blank string and restores
                // the full list.
                doSearch(s?.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun afterTextChanged(s: Editable?) { }
        })
    }

    private fun doSearch(searchKey: String?) {
        if (searchKey == null || searchKey.isBlank()) {
            mStageList.clear()
            mStageList.addAll(mAllStageList)
            findViewById<RecyclerView>(R.id.service_list).adapter?.notifyDataSetChanged()
        } else {
            // Example: key "tax" and a stage "Home" holding "Tax filing" and "Permit" yield one
            // group "Home" holding only "Tax filing"; stages with no matching service are left
            // out.
            val searchList = mutableListOf<CityStageBean>()
            mAllStageList.forEach {
                val searchOne = CityStageBean()
                // Matching is a case-insensitive substring test on applicationName, and matches
                // are collected into a new CityStageBean per stage rather than into the stored
                // stage.
                it.extraData.forEach { service ->
                    if (service.applicationName.contains(searchKey, true)) {
                        searchOne.extraData.add(service)
                        searchOne.displayName = it.displayName
                        // The contains check keeps the group from being added once per matching
                        // service.
                        if (!searchList.contains(searchOne)) {
                            searchList.add(searchOne)
                        }
                    }
                }
            }
            mStageList.clear()
            mStageList.addAll(searchList)
            findViewById<RecyclerView>(R.id.service_list).adapter?.notifyDataSetChanged()
        }
    }
}
