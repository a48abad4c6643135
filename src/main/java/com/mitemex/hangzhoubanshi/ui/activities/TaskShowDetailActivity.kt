/*
 * Shows the detail screen for one service item. onCreate reads the item id and calls
 * getTaskDetail, which sends two independent requests with the same body. The detail response sets
 * the title, and showData uses it to decide which action buttons and the bottom bar stay visible.
 * The tab response builds five fragment pages, each given its section under the "data" argument
 * key. Taps go through taskStart, which sends logged-out users to login; otherwise it opens the
 * link in the web view route, first swapping in an auth code via reqauthcode when the link holds a
 * %...% placeholder.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.ActivitySchemeManager
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.base.BaseFragment
import com.mitemex.hangzhoubanshi.domain.bean.ItemTabs
import com.mitemex.hangzhoubanshi.domain.bean.TaskShowDetail
import com.mitemex.hangzhoubanshi.domain.bean.WorkDetailsTab
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.service.taskshowdetail.FilterFragment
import com.mitemex.hangzhoubanshi.service.taskshowdetail.FlowFragment
import com.mitemex.hangzhoubanshi.service.taskshowdetail.LawFragment
import com.mitemex.hangzhoubanshi.service.taskshowdetail.MaterialFragment
import com.mitemex.hangzhoubanshi.service.taskshowdetail.MessageFragment
import com.mitemex.hangzhoubanshi.tool.helper.TabLayoutHelper
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.ui.adapters.ViewPagerAdapter
import kotlinx.android.synthetic.main.activity_task_show_detail.*

import java.io.Serializable

class TaskShowDetailActivity : BaseActivity() {


    /**
     * Assigned only when the detail request succeeds with data. The click handlers read its bl, yy
     * and zx links, and showData leaves a button visible only when its link is non-empty.
     */
    lateinit var detail: TaskShowDetail
    /**
     * Greedy, so it spans from the first % to the last % with at least one character between. For
     * example, "p?t=%k%" with code "abc" becomes "p?t=abc".
     */
    var regex = Regex("%.+%")
    /**
     * Used only as a whole-string test in taskStart to decide whether a link needs an auth code
     * before opening.
     */
    var regexAll = Regex(".*%.+%.*")

    /**
     * Filled only by showTab, in the same order as mData, so the adapter pairs title i with
     * fragment i.
     */
    private val mTitles = ArrayList<String>()
    private val mData = ArrayList<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_show_detail)
        setStatusBar(true)
        // A missing extra defaults to 1, so only an explicit 0 is rejected here.
        val itemId = intent.getIntExtra("itemId", 1)
        if (itemId == 0) {
            ToastTool.showToastInfo(this, "参数错误")
            finish()
        }
        // The buttons are wired at once, but detail is filled later by the asynchronous response.
        getTaskDetail(itemId)
        setClickEvent()
    }

    private fun setClickEvent() {
        ivBack.setOnClickListener {
            finish()
        }
        task_show_handle.setOnClickListener {
            taskStart(0, detail.bl!!)
        }
        task_show_order.setOnClickListener {
            taskStart(1, detail.yy!!)
        }
        task_show_consult.setOnClickListener {
            taskStart(2, detail.zx!!)
        }
        // ACTION_DOWN shows the pressed icon with color_3, and ACTION_UP restores the normal icon
        // with color_9. Other actions leave the look unchanged.
        task_show_handle.setOnTouchListener { view, motionEvent ->
            when(motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    task_show_handle_image.setImageResource(R.mipmap.task_handle_1)
                    task_show_handle_text.setTextColor(baseContext.resources.getColor(R.color.color_3))
                }
                MotionEvent.ACTION_UP -> {
                    task_show_handle_image.setImageResource(R.mipmap.task_handle)
                    task_show_handle_text.setTextColor(baseContext.resources.getColor(R.color.color_9))
                }

            }

            // Returning false leaves the event unconsumed, so the view's own click handling still
            // fires the click listener above.
            false
        }
        task_show_order.setOnTouchListener { view, motionEvent ->
            when(motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    task_show_order_image.setImageResource(R.mipmap.task_order_1)
                    task_show_order_text.setTextColor(baseContext.resources.getColor(R.color.color_3))
                }
                MotionEvent.ACTION_UP -> {
                    task_show_order_image.setImageResource(R.mipmap.task_order)
                    task_show_order_text.setTextColor(baseContext.resources.getColor(R.color.color_9))
                }

            }
            false
        }
        task_show_consult.setOnTouchListener { view, motionEvent ->
            when(motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    task_show_consult_image.setImageResource(R.mipmap.task_consult_1)
                    task_show_consult_text.setTextColor(baseContext.resources.getColor(R.color.color_3))
                }
                MotionEvent.ACTION_UP -> {
                    task_show_consult_image.setImageResource(R.mipmap.task_consult)
                    task_show_consult_text.setTextColor(baseContext.resources.getColor(R.color.color_9))
                }

            }
            false
        }
        // Collect has only pressed-state feedback and no click listener, and showData always hides
        // it.
        task_show_collect.setOnTouchListener { view, motionEvent ->
            when(motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    task_show_collect_image.setImageResource(R.mipmap.task_collect_1)
                    task_show_collect_text.setTextColor(baseContext.resources.getColor(R.color.color_3))
                }
                MotionEvent.ACTION_UP -> {
                    task_show_collect_image.setImageResource(R.mipmap.task_collect)
                    task_show_collect_text.setTextColor(baseContext.resources.getColor(R.color.color_9))
                }

            }
            false
        }
    }

    //办理、预约、咨询入口 type: 0办理 1预约 2咨询；未登录时跳转登录
    private fun taskStart(type: Int,url : String) {

        if (App.getInstance().isLogin) {
            // "p?t=%k%" matches and needs an auth code first, while "p?t=k" goes straight to the
            // web view.
            if (regexAll.matches(url)) {
                reqauthcode(url)
            } else {
                // Uri.encode keeps the link's own ?, & and = inside the single extra_h5_url query
                // parameter instead of splitting the route's query.
                Routers.open(applicationContext,ActivitySchemeManager.ACTIVITY_WEB_VIEW + "?extra_h5_url=" + Uri.encode(url))
            }
        } else {
            NewLoginActivity.showLogin(this)
        }

    }

    /**
     * Requests a code with an empty object as the body, then opens the link with the placeholder
     * replaced. A failure or null data leaves the user on this screen with no navigation.
     */
    private fun reqauthcode(url: String) {

        ApiTrueClient.getInstance().getService()
            .reqauthcode(ApiRequest.getRequestBody(Any()))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<String>(this) {
                override fun success(data: String?) {
                    data?.let {
                        // Shadows the parameter. replace substitutes every match of the greedy
                        // pattern, which is normally one span.
                        val url = regex.replace(url,it)
                        Routers.open(applicationContext,ActivitySchemeManager.ACTIVITY_WEB_VIEW + "?extra_h5_url=" + Uri.encode(url))
                    }
                }

                override fun failure(apiError: ApiError) {
                }

            })


    }


    /**
     * The same map, holding only itemId, serves as the body for both requests.
     */
    private fun getTaskDetail(itemId: Int) {

        val map = java.util.HashMap<String,Any>()
        map["itemId"] = itemId

        ApiTrueClient.getInstance().getService()
            .getTaskShowDetail(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<TaskShowDetail>(this) {
                // Null data leaves detail unset and the title and buttons unchanged.
                override fun success(data: TaskShowDetail?) {
                    data?.let {
                        detail = it
                        task_show_detail_title.text = it.itemName
                        showData(it)
                    }
                }

                override fun failure(apiError: ApiError) {
                }

            })
        // Runs independently of the request above, so the two responses may arrive in either
        // order.
        ApiTrueClient.getInstance().getService()
            .itemgetView(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<WorkDetailsTab>(this) {
                override fun success(data: WorkDetailsTab?) {
                    // The tabs are built only when the response carries a non-null simpleView.
                    data?.simpleView?.let {
                        showTab(it)
                    }
                }

                override fun failure(apiError: ApiError) {
                }

            })
    }

    /**
     * Expects to run once per screen, since it appends to mTitles and mData rather than replacing
     * them.
     */
    internal fun showTab(data: ItemTabs) {
        mTitles.add("基本信息")
        mTitles.add("法定依据")
        mTitles.add("受理条件")
        mTitles.add("办理材料")
        mTitles.add("办理流程")

        mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[0]))
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[1]))
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[2]))
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[3]))
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[4]))

        val messageFragment = MessageFragment()
        val termArguments = Bundle()
        // Each fragment receives its own section of ItemTabs under the same "data" key. A null
        // section is stored as a null value.
        termArguments.putSerializable("data",data.baiscInfoTab as Serializable?)
        messageFragment.arguments = termArguments

        val lawFragment = LawFragment()
        val lawArguments = Bundle()
        lawArguments.putSerializable("data",data.implBasisTab as Serializable?)
        lawFragment.arguments = lawArguments

        val filterFragment = FilterFragment()
        val arguments = Bundle()
        arguments.putSerializable("data",data.admissibilityTab as Serializable?)
        filterFragment.arguments = arguments

        val materialFragment = MaterialFragment()
        val materialArguments = Bundle()
        // Unlike the other tabs, a null materialTab leaves the "data" key absent from the bundle.
        data.materialTab?.let {
            materialArguments.putSerializable("data",it as Serializable)
        }
        materialFragment.arguments = materialArguments

        val flowFragment = FlowFragment()
        val flowArguments = Bundle()
        flowArguments.putSerializable("data",data.flowTab as Serializable?)
        flowFragment.arguments = flowArguments

        mData.add(messageFragment)
        mData.add(lawFragment)
        mData.add(filterFragment)
        mData.add(materialFragment)
        mData.add(flowFragment)

        mViewPager.adapter = ViewPagerAdapter(supportFragmentManager,mTitles,mData)
        // With five pages, a limit of 5 keeps every fragment alive once created, so switching tabs
        // does not rebuild them.
        mViewPager.offscreenPageLimit = 5
        mTabLayout.setupWithViewPager(mViewPager)
        TabLayoutHelper().setIndicator(this,mTabLayout)
        // Opens on the basic-information page, index 0.
        mViewPager.currentItem = 0
    }


    internal fun showData(data: TaskShowDetail) {

        // Collect is hidden whatever the response holds.
        task_show_collect.visibility = View.GONE

        if (data.bl.isNullOrEmpty()) {
            task_show_handle.visibility = View.GONE
        }
        if (data.yy.isNullOrEmpty()) {
            task_show_order.visibility = View.GONE
        }
        if (data.zx.isNullOrEmpty()) {
            task_show_consult.visibility = View.GONE
        }

        // The bar hides only when all three links are empty. For example, bl="x", yy=null and
        // zx="" keep the bar showing only the handle button.
        if (data.bl.isNullOrEmpty() && data.yy.isNullOrEmpty() && data.zx.isNullOrEmpty()) {
            opeLayout.visibility = View.GONE
        } else {
            opeLayout.visibility = View.VISIBLE
        }
    }
}
