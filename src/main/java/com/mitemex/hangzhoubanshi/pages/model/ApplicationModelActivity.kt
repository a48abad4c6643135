/*
 * Shows one template, fetched by the "templetId" extra. onCreate sets up the back button and turns
 * off paging on both lists, then getModel posts the id. The response chooses one of two layouts by
 * whether the template has a non-empty bannerUrl. In both layouts a header view holds a
 * three-column grid filled from jtempletConfigRList, and the outer list is filled from
 * ltempletConfigRList. Only one of the two PullToRefreshRecyclerViews is visible at a time, and
 * the other is set GONE.
 */
package com.mitemex.hangzhoubanshi.pages.model

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.ApplicationModel
import com.mitemex.hangzhoubanshi.domain.bean.JtempletConfigRListBean
import com.mitemex.hangzhoubanshi.domain.bean.LtempletConfigRListBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.utils.ImageUtils
import com.mitemex.hangzhoubanshi.tool.views.MeasuredRecyclerView
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.PullToRefreshRecyclerView
import com.mitemex.hangzhoubanshi.ui.adapters.AppModelGridAdapter
import com.mitemex.hangzhoubanshi.ui.adapters.AppModelListAdapter

class ApplicationModelActivity:BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(R.color.transparent)
        setContentView(R.layout.activity_application_model)
        // With no "templetId" extra no request is made, so the screen keeps only its inflated
        // layout and working back button.
        var templetId:String? = intent.getStringExtra("templetId")
        // This runs before the request, so the back button works and paging stays off even if the
        // response never arrives.
        setClickEvent()
        if (templetId != null){
            getModel(templetId)
        }
    }
    private fun setClickEvent(){
        findViewById<ImageView>(R.id.ivBack).setOnClickListener{
            finish()
        }
        // Each list only shows a single loaded response, so pull-to-refresh and load-more are
        // disabled on both, in case either one ends up shown.
        findViewById<PullToRefreshRecyclerView>(R.id.recyclerView)?.setPullRefreshEnabled(false)
        findViewById<PullToRefreshRecyclerView>(R.id.recyclerView)?.setLoadingMoreEnabled(false)
        findViewById<PullToRefreshRecyclerView>(R.id.noBannerRecyclerView)?.setPullRefreshEnabled(false)
        findViewById<PullToRefreshRecyclerView>(R.id.noBannerRecyclerView)?.setLoadingMoreEnabled(false)
    }
    private fun getModel(templetId:String){
       // The request body is built from this one-entry map by ApiRequest.getRequestBody.
       var map = HashMap<String,String>()
        map.put("templetId",templetId)
        // The call is composed with NetworkScheduler.compose() before subscribing, and the
        // ApiResponse callback is built with this activity and receives the parsed
        // ApplicationModel in success.
        ApiTrueClient.getInstance().getService().getConfigDetail(ApiRequest.getRequestBody(map)).compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<ApplicationModel>(this) {
                    public override fun success(data: ApplicationModel?) {
                        // A null payload changes nothing, so both lists stay without adapters.
                        if (data != null){
                            // The header is inflated with no parent and is attached later by
                            // addHeaderView to whichever list the branch below picks.
                            val headView = layoutInflater.inflate(R.layout.header_application_model, null)
                            val imgView = headView.findViewById<ImageView>(R.id.model_head_img)
                            val grid_recycler = headView.findViewById<MeasuredRecyclerView>(R.id.model_head_recycler)
                            val divider = headView.findViewById<View>(R.id.model_head_divider)
                            // The banner style is chosen only when bannerUrl is non-null and has
                            // length above zero; a null or "" bannerUrl goes to the else branch.
                            if (data.templet?.bannerUrl != null && data.templet?.bannerUrl!!.length>0){////有图样式
                                findViewById<PullToRefreshRecyclerView>(R.id.recyclerView).addHeaderView(headView)
                                findViewById<PullToRefreshRecyclerView>(R.id.recyclerView).setVisibility(View.VISIBLE)
                                findViewById<PullToRefreshRecyclerView>(R.id.noBannerRecyclerView).setVisibility(View.GONE)
                                findViewById<TextView>(R.id.taskTitle).setText(data.templet?.templetName)
                                ImageUtils.loadUrl(this@ApplicationModelActivity,data.templet?.bannerUrl,R.mipmap.about_us_icon,imgView)
                                // Three columns means that, for example, seven grid items fill
                                // three rows and the last row holds one item.
                                grid_recycler.setLayoutManager(GridLayoutManager(this@ApplicationModelActivity,3))
                                val gridAdapter:AppModelGridAdapter
                                // A null grid list is replaced by an empty ArrayList, so the
                                // adapter is always given a non-null list.
                                if (data.jtempletConfigRList != null){
                                     gridAdapter = AppModelGridAdapter(this@ApplicationModelActivity,R.layout.item_app_model_list,data.jtempletConfigRList!!)
                                }else {
                                     gridAdapter = AppModelGridAdapter(this@ApplicationModelActivity,R.layout.item_app_model_list,ArrayList<JtempletConfigRListBean>())
                                }
                                grid_recycler.setAdapter(gridAdapter)
                                // The outer list is vertical, and the header holding the banner
                                // and grid scrolls with its rows.
                                findViewById<PullToRefreshRecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(this@ApplicationModelActivity))
                                val listAdapter:AppModelListAdapter
                                if (data.ltempletConfigRList!=null){
                                     listAdapter = AppModelListAdapter(this@ApplicationModelActivity,R.layout.item_appmodel_list,data.ltempletConfigRList!!)
                                }else{
                                     listAdapter = AppModelListAdapter(this@ApplicationModelActivity,R.layout.item_appmodel_list,ArrayList<LtempletConfigRListBean>())
                                }
                                findViewById<PullToRefreshRecyclerView>(R.id.recyclerView).setAdapter(listAdapter)
                            }else{//无图样式
                                // Without a banner, the header goes to the second list instead,
                                // and the top bar is restyled by hand below.
                                findViewById<PullToRefreshRecyclerView>(R.id.noBannerRecyclerView).addHeaderView(headView)
                                setTheme(R.style.AppThemeWhite)
                                findViewById<PullToRefreshRecyclerView>(R.id.recyclerView).setVisibility(View.GONE)
                                findViewById<PullToRefreshRecyclerView>(R.id.noBannerRecyclerView).setVisibility(View.VISIBLE)
                                // Here the bar background becomes theme_white, the back icon
                                // becomes ic_back and the title becomes color_3, for the white
                                // style.
                                findViewById<RelativeLayout>(R.id.relativeLayout).setBackgroundColor(getResources().getColor(R.color.theme_white))
                                findViewById<ImageView>(R.id.ivBack).setImageResource(R.mipmap.ic_back)
                                findViewById<TextView>(R.id.taskTitle).setTextColor(getResources().getColor(R.color.color_3))
                                setStatusBar(true)
                                findViewById<TextView>(R.id.taskTitle).setText(data.templet?.templetName)
                                // There is no image to show, so the header keeps only the grid and
                                // the divider.
                                imgView.setVisibility(View.GONE)
                                grid_recycler.setLayoutManager(GridLayoutManager(this@ApplicationModelActivity,3))
                                val gridAdapter:AppModelGridAdapter
                                if (data.jtempletConfigRList != null){
                                    gridAdapter = AppModelGridAdapter(this@ApplicationModelActivity,R.layout.item_app_model_list,data.jtempletConfigRList!!)
                                }else {
                                    gridAdapter = AppModelGridAdapter(this@ApplicationModelActivity,R.layout.item_app_model_list,ArrayList<JtempletConfigRListBean>())
                                }
                                grid_recycler.setAdapter(gridAdapter)
                                // The divider is hidden when the grid list is null or has size 0;
                                // with size 4, for example, it stays as inflated. Only this branch
                                // changes the divider.
                                if (data.jtempletConfigRList != null){
                                    if (data.jtempletConfigRList!!.size == 0){
                                        divider.setVisibility(View.GONE)
                                    }
                                }else{
                                    divider.setVisibility(View.GONE)
                                }
                                // The no-banner list gets the same vertical layout and
                                // list-adapter setup as the banner branch.
                                findViewById<PullToRefreshRecyclerView>(R.id.noBannerRecyclerView).setLayoutManager(LinearLayoutManager(this@ApplicationModelActivity))
                                val listAdapter:AppModelListAdapter
                                if (data.ltempletConfigRList!=null){
                                    listAdapter = AppModelListAdapter(this@ApplicationModelActivity,R.layout.item_appmodel_list,data.ltempletConfigRList!!)
                                }else{
                                    listAdapter= AppModelListAdapter(this@ApplicationModelActivity,R.layout.item_appmodel_list,ArrayList<LtempletConfigRListBean>())
                                }
                                findViewById<PullToRefreshRecyclerView>(R.id.noBannerRecyclerView).setAdapter(listAdapter)
                            }
                        }
                    }

                    // Nothing in this activity reacts to failure, so the layout stays as inflated
                    // with no adapters set.
                    public override fun failure(apiError: ApiError) {
                    }
                })
    }
    private fun setHeadData(data: ApplicationModel){
    }
}
