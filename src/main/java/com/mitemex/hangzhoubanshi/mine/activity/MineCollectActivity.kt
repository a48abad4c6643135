/*
 * Shows the user's saved collection as a swipeable list, letting items be opened or deleted.
 * onCreate builds the list, footer and an empty adapter once, and onResume reloads the collection
 * from the server on every return, so the adapter is refilled rather than recreated. Deleting
 * calls the server, drops the row locally and then reloads. Opening an item records a statistic
 * when it has a component and hands it to the link helper. Tab values are saved to the statistics
 * helper on resume and on leaving.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.MineNewBean
import com.mitemex.hangzhoubanshi.mine.adapter.MineCollectAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils
import com.mitemex.hangzhoubanshi.tool.jump.LinkParam
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.ui.adapters.OnSwipeMenuListener
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 展示我的收藏列表
 *
 */
class MineCollectActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created empty in setClickEvent; the network callbacks only replace its data.
     */
    private lateinit var adapter: MineCollectAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_mine_collect)
        setClickEvent()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the list is fetched again whenever the user comes back from a
        // detail screen.
        StatisticAPI.saveTab(9)
        getCollect()
        AuthUtils.handleOnResume(this)
    }

    fun getCollect() {
        ApiTrueClient
            .getInstance().service.getMyCollect(ApiRequest.getRequestBody(Any()))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArrayList<MineNewBean>>(this) {
                override fun success(data: ArrayList<MineNewBean>?) {
                    // A null response and an empty list both show the empty view. The adapter is
                    // cleared when there are no items.
                    if (data != null && data.size > 0) {
                        adapter.refreshData(data)
                        findViewById<LinearLayout>(R.id.collect_emptyView).visibility = View.GONE
                    } else {
                        adapter.refreshData(ArrayList<MineNewBean>())
                        findViewById<LinearLayout>(R.id.collect_emptyView).visibility = View.VISIBLE
                    }
                }

                override fun failure(apiError: ApiError) {
                }
            })
    }

    private fun deleteCollect(i: Int, position: Int) {
        val map: MutableMap<String, String?> =
            HashMap()
        // The server identifies the collection entry by its numeric applicationId, sent as a
        // string.
        map["applicationId"] = i.toString()
        ApiTrueClient
            .getInstance().service.deleteCollect(
                ApiRequest.getRequestBody(
                    map
                )
            )
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun success(data: Any?) {
                    // The row is removed at once for quick feedback, and the following reload
                    // brings the list back in line with the server.
                    adapter.removeItem(position)
                    getCollect()
                }

                override fun failure(apiError: ApiError) {

                }

            })
    }

    private fun setClickEvent() {
        findViewById<ImageView>(R.id.collect_ivBack).setOnClickListener(this)
        // The footer is added before the adapter is set, which older ListView versions require for
        // footers.
        val view = LayoutInflater.from(this).inflate(R.layout.my_collect_footer_item, null);
        findViewById<ListView>(R.id.listview).addFooterView(view);
        adapter = MineCollectAdapter(this, ArrayList<MineNewBean>())
        findViewById<ListView>(R.id.listview).adapter = adapter
        adapter.setmOnSwipeMenuListener(object : OnSwipeMenuListener {
            override fun OnDelete(position: Int) {
                // Swipe positions match the adapter rows because the only extra view is the
                // footer, which comes after them.
                val item = findViewById<ListView>(R.id.listview).getItemAtPosition(position) as MineNewBean
                deleteCollect(item.applicationId!!, position)
            }

            override fun OnItemClick(position: Int) {
                val item: MineNewBean =
                    findViewById<ListView>(R.id.listview).getItemAtPosition(position) as MineNewBean
                toDetail(item)
            }

        })
    }

    private fun toDetail(item: MineNewBean) {
        // Items with an empty jumpUrl do nothing when tapped, including no tracking.
        if (!TextUtils.isEmpty(item.jumpUrl)) {
            val component = item.component
            if (component != null) {
                val map: MutableMap<String, String> =
                    LinkedHashMap()
                // The event map keeps insertion order, sending logDateTime, tab and component in
                // that sequence.
                map["logDateTime"] = System.currentTimeMillis().toString()
                map["tab"] = "9"
                map["component"] = component
                StatisticAPI.track("collect", map)
            }
            LinkUtils.onServiceClick(this, LinkParam(item))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.collect_ivBack -> {
                StatisticAPI.saveTab(4)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        StatisticAPI.saveTab(4)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only requestCode 100 with RESULT_OK triggers a reload; other results leave the list as
        // is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            getCollect()
        }
    }

}
