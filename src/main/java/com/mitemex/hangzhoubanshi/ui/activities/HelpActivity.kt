/*
 * Fetches help entries from the server and shows them in a ListView where tapping an entry toggles
 * its isSelect flag and clears it on every other entry. onCreate runs initView first, so the list
 * view and context exist before loadData's callback uses them. The list held in mData is shared by
 * the click handler and the adapter, and each successful load replaces it along with a new
 * adapter.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.Help
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.utils.OkHttpUtils
import com.mitemex.hangzhoubanshi.ui.adapters.HelpListAdapter
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import org.json.JSONObject

class HelpActivity : RxAppCompatActivity(), View.OnClickListener {

    internal var mListView: ListView? = null
    var mData = ArrayList<Help>()
    /**
     * Holds this activity, set in initView, and used as the adapter's context when data arrives.
     */
    internal lateinit var content: Context
    internal var mAdapter: HelpListAdapter? = null


     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         setContentView(R.layout.activity_help)
         initView()
         loadData("")
    }

    private fun initView() {
        content = this
        mListView = findViewById(R.id.group_list)
        // Toggle example: if the tapped entry is selected, all entries end up cleared; if another
        // entry was selected, it is cleared and the tapped one becomes the only selection.
        mListView!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val help = mListView!!.getItemAtPosition(position) as Help
            // Every entry needs a non-null isSelect, otherwise this throws inside the click
            // handler.
            val flag = help.isSelect!!
            val selected = !flag
            // The loop also clears the tapped entry, which is why its toggled value is worked out
            // before the loop.
            for (i in 0 until mData.size) {
                val item = mData[i]
                item.isSelect = false
            }
            help.isSelect = selected
            // This works only because the adapter holds the same mData list whose entries were
            // just changed.
            mAdapter!!.notifyDataSetChanged()
        }
        findViewById<View>(R.id.help_back).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.help_back -> finish()
            else -> {
            }
        }
    }

    private fun loadData(keyWord: String) { //初始化Retrofit
        // Calls init on the shared client before every request.
        ApiTrueClient.getInstance()!!.init()
        //json
        val `object` = JSONObject()
        // The body is a JSON object with a single keyWord field, turned into a request body by
        // OkHttpUtils.
        `object`.put("keyWord", "")
        val json = `object`.toString()
        val body = OkHttpUtils.createAppJsonRequestBody(json)
        //请求
        ApiTrueClient.getInstance()!!.service
            .getHelpList(body).compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArrayList<Help>>(this) {
                override fun success(data: ArrayList<Help>?) {
                    // A null result leaves the current list and adapter as they are.
                    if (data != null) {
                        if (mData != null) {
                            mData.clear()
                        }
                        mData = data
                        // A new adapter is made for the new list, so the click handler and the
                        // adapter keep sharing the same entries.
                        mAdapter = HelpListAdapter(content, mData)
                        mListView!!.adapter = mAdapter
                    }
                }

                // Failures are ignored, and whatever the list last showed stays on screen.
                override fun failure(apiError: ApiError) {
                }
            })
    }
}
