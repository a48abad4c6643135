/*
 * Loads the list of areas from the server and shows them in a three-column grid. Tapping an area
 * stores its id and name in shared preferences, opens NewAreaServiceActivity for that id and
 * closes this screen. initWindow sets up the views and fires the request. The adapter gets this
 * activity as its click listener through setLis, so area taps land in onClick.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.Area
import com.mitemex.hangzhoubanshi.home.activity.NewAreaServiceActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.ui.adapters.HomePagerAreaAdapter

class RegionalServiceActivity : BlackBaseActivity(), View.OnClickListener {
    var recyclerview: RecyclerView? = null
    private var backHome: ImageView? = null
    override fun initWindow() {
        initView()
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.home_area
    }

    fun initView() {
        recyclerview = findViewById<RecyclerView>(R.id.mRecycler)
        backHome = findViewById<ImageView>(R.id.backHome)
        backHome!!.setOnClickListener { finish() }
    }

    /**
     * The layout manager and adapter are attached only in the success callback. A null body or a
     * failure leaves the grid empty, since failure does nothing.
     */
    fun initData() {
        ApiTrueClient.getInstance().service!!
            .getAreaList(ApiRequest.getRequestBody(Any()))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArrayList<Area?>?>(this) {
                override fun success(data: ArrayList<Area?>?) {
                    if (data != null) {
                        recyclerview!!.layoutManager=GridLayoutManager(context, 3)
                        val homePagerAreaAdapter =
                            HomePagerAreaAdapter(this@RegionalServiceActivity, R.layout.item_area, data as ArrayList<Area>)
                        homePagerAreaAdapter.setLis(this@RegionalServiceActivity)
                        recyclerview!!.adapter = homePagerAreaAdapter
                    }
                }

                override fun failure(apiError: ApiError) {}
            })
    }

    /**
     * Expects the tapped view's tag to hold the Area it shows; any other tag makes the cast throw.
     */
    override fun onClick(v: View) {
        val area = v.tag as Area
        val intent : Intent = Intent(this, NewAreaServiceActivity::class.java)
        intent.putExtra("areaId", area.id)
        // The id and name are saved before the new screen starts; a null name throws here and
        // nothing is started.
        SPUtils.saveString("user_areaId", area.id.toString())
        SPUtils.saveString("user_areaName", area.name!!)
        Log.d("areaId", area.id.toString())
        startActivity(intent)
        // Finishing removes this picker, so going back from the new screen does not return to it.
        finish()
    }
}
