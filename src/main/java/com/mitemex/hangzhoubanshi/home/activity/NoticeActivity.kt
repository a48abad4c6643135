/*
 * Shows the first page of notices from the server in a list and opens a detail screen for the
 * tapped one. initWindow calls initView, which wires the back button and attaches a NoticeAdapter
 * over the shared list, then calls initData. initData sends the request and, on success, refills
 * that same list in place and refreshes the adapter. A click passes the bean at the tapped
 * position to NoticeDetailActivity.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.content.Intent
import android.util.Log
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.NoticeBean
import com.mitemex.hangzhoubanshi.home.adapter.NoticeAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler

class NoticeActivity : BlackBaseActivity() {

    /**
     * The adapter is built over this exact instance, so updates must mutate it in place; assigning
     * a new list would leave the adapter showing stale items.
     */
    val list = mutableListOf<NoticeBean>()

    override fun initWindow() {
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_back_home).setOnClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.rcv_notice).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_notice).adapter = NoticeAdapter(list).apply {
            setOnItemClickListener { _, _, position ->
                startActivity(Intent(this@NoticeActivity, NoticeDetailActivity::class.java).putExtra("item",list[position]))
            }
        }
        // Runs after the adapter is attached, so the success callback always has an adapter to
        // notify.
        initData()
    }

    fun initData(){
        val paramMaps = HashMap<String, String>()
        // Only page 1 with a page size of 10 is requested, and nothing here loads further pages.
        paramMaps["pageNum"] = "1"
        paramMaps["pageSize"] = "10"
        ApiTrueClient.getInstance().service
            .getNoticeData(ApiRequest.getRequestBody(paramMaps))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<List<NoticeBean>>(this) {
                override fun success(data: List<NoticeBean>?) {
                    // A null payload keeps the current items and display unchanged.
                    if (data != null) {
                        list.clear()
                        list.addAll(data)
                        findViewById<RecyclerView>(R.id.rcv_notice).adapter?.notifyDataSetChanged()
                    }
                }

                override fun failure(apiError: ApiError) {
                    // Failures are only logged, and the list keeps whatever it last showed.
                    Log.e("welcome", apiError.errMsg)
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notice
    }
}
