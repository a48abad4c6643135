/*
 * Shows a department's matters in two ViewPager pages, a MatterGrFragment and a MatterFrFragment,
 * both built from the deptId extra, with a TabLayout bound to the pager. init runs in a fixed
 * order: titles and fragments are filled, the adapter is set, tabs are created from the pager, and
 * then the tab strip is resized by reflection. Two list requests then run independently. Each one
 * only rewrites its own tab's label with the total count it returns, tab 0 and tab 1 respectively.
 * The activity itself acts as the listener for the back button and the tab callbacks.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.MatterListBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.utils.MeasureUtil
import com.mitemex.hangzhoubanshi.tool.utils.StatusBarUtil
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.ui.adapters.ViewPagerAdapter
import com.mitemex.hangzhoubanshi.ui.fragments.MatterFrFragment
import com.mitemex.hangzhoubanshi.ui.fragments.MatterGrFragment
import java.lang.reflect.Field

class MatterListActivity : BaseActivity(), View.OnClickListener, TabLayout.OnTabSelectedListener {
    private var backIv: ImageView?= null
    private var tvTitle: String?= null
    /**
     * Starts as an empty string but is replaced by the deptId extra in init. The later !! uses
     * throw if the intent carries no deptId.
     */
    private var deptId: String?= ""
    private val titleDatas = ArrayList<String>()
    private val fragmentList = ArrayList<Fragment>()
    /**
     * Page number sent with both list requests. It starts at 1 and is reset to 1 whenever a tab is
     * selected.
     */
    private var pageNum = 1
    private var isMatterListReady = false
    private var tabLayout: TabLayout?= null
    private var adapter: ViewPagerAdapter?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_matter_list)
        StatusBarUtil.setStatusBarColor(this, R.color.white)
        init()
    }

    private fun init() {
        tvTitle = intent.getStringExtra("title")
        deptId = intent.getStringExtra("deptId")
        val mTitle = findViewById<TextView>(R.id.titlebarTitle)
        mTitle.text = tvTitle

        tabLayout = findViewById(R.id.tablayout_module)
        backIv = findViewById(R.id.ivBack)
        backIv!!.setOnClickListener(this)
        tabLayout!!.addOnTabSelectedListener(this)
        titleDatas.add("个人办事")
        titleDatas.add("法人办事")
        // Both fragments receive the same department id. The order of this list sets the tab
        // order, so index 0 is the tab updated by getGrList and index 1 the one updated by
        // getFrList.
        fragmentList.add(MatterGrFragment.newInstance(deptId!!))
        fragmentList.add(MatterFrFragment.newInstance(deptId!!))

        val viewPager = findViewById<ViewPager>(R.id.viewPager)!!
        adapter = ViewPagerAdapter(supportFragmentManager, titleDatas, fragmentList)
        viewPager.adapter = adapter
        // Tabs exist only after this call, so setIndicator and the getTabAt calls in the request
        // callbacks must come after it.
        tabLayout!!.setupWithViewPager(findViewById(R.id.viewPager))
        // Resolves to the four-argument overload, which spreads the tabs evenly with 55 dip
        // margins on each side.
        setIndicator(this, tabLayout!!, 55, 55)

        // Both requests start together and may finish in either order; each one touches only its
        // own tab.
        getGrList()
        getFrList()
    }

    private fun getGrList() {
        val map = HashMap<String, String>()
        map["deptId"] = deptId!!
        map["pageNum"] = pageNum.toString()
        // Asks for page pageNum with 10 items, but only the total count from the reply is used
        // here.
        map["pageSize"] =  "10"
        ApiTrueClient.getInstance().service.getMatterGrList(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<MatterListBean>(this) {
                override fun success(result: MatterListBean?) {
                    // The label becomes the fixed title plus the total in parentheses; a total of
                    // 12 appends (12). A null result makes !! throw.
                    tabLayout!!.getTabAt(0)!!.text = "个人办事(${result!!.grItemTotalResult})"
                }

                override fun failure(apiError: ApiError) {
                    // Failures show the server's error message, and the tab keeps its plain title.
                    ToastTool.showToastInfo(this@MatterListActivity, apiError.errMsg)
                }

            })
    }

    private fun getFrList() {
        val map = HashMap<String, String>()
        map["deptId"] = deptId!!
        map["pageNum"] = pageNum.toString()
        map["pageSize"] =  "10"
        ApiTrueClient.getInstance().service.getMatterFrList(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<MatterListBean>(this) {
                override fun success(result: MatterListBean?) {
                    tabLayout!!.getTabAt(1)!!.text = "法人办事(${result!!.frItemTotalResult})"
                }

                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(this@MatterListActivity, apiError.errMsg)
                }

            })
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Selecting either tab resets paging to the first page.
        pageNum = 1
        tab?.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.ivBack ->
                finish()
        }
    }

    /**
     * Sizes each tab to its title: the title is measured with a throwaway TextView at 14sp, and 20
     * px is added, so a title measuring 84 px gives a 104 px wide tab.
     */
    fun setIndicator(tabs: TabLayout, leftDip: Int, rightDip: Int) {
        val c = tabs.javaClass
        var tabStrip: Field? = null
        try {
            // getDeclaredField looks only at fields declared on the exact runtime class, here
            // TabLayout's internal strip. If the field is absent, the exception is printed and the
            // !! below throws.
            tabStrip = c.getDeclaredField("slidingTabIndicator")
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }

        tabStrip!!.setAccessible(true)
        var ll_tab: LinearLayout? = null
        try {
            ll_tab = tabStrip.get(tabs) as LinearLayout
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }


        val tv_tab = TextView(this) //根据自己具体项目选择 使用什么布局
        tv_tab.textSize = 14f  //根据自己具体项目 修改 字体大小
        for (i in 0 until ll_tab!!.childCount) {
            val child = ll_tab.getChildAt(i)
            child.setPadding(0, 0, 0, 0)
            // Every tab must have non-null text here; a tab without text makes !! throw.
            val tabTextBounds = tv_tab.paint.measureText(tabs.getTabAt(i)!!.text!!.toString()).toInt()
            val layoutParams = LinearLayout.LayoutParams(
                    tabTextBounds + 20, ViewGroup.LayoutParams.MATCH_PARENT)

            child.layoutParams = layoutParams
            child.invalidate()
        }
    }

    /**
     * Gives every tab an equal share of the strip width and adds side margins converted to pixels.
     */
    fun setIndicator(context: Context, tabs: TabLayout, leftDip: Int, rightDip: Int) {
        val c = tabs.javaClass
        var tabStrip: Field? = null
        try {
            tabStrip = c.getDeclaredField("slidingTabIndicator")
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }

        tabStrip!!.setAccessible(true)
        var ll_tab: LinearLayout? = null
        try {
            ll_tab = tabStrip.get(tabs) as LinearLayout
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        // Converts dip to px: density 3.0 with 55 dip gives 165 px. The Int cast drops any
        // fraction, so 2.625 × 55 = 144.375 becomes 144.
        val left = (MeasureUtil.getDisplayMetrics(context).density * leftDip).toInt()
        val right = (MeasureUtil.getDisplayMetrics(context).density * rightDip).toInt()

        for (i in 0 until ll_tab!!.childCount) {
            val child = ll_tab.getChildAt(i)
            // Reads each tab view's private textView field by reflection. A tab view class without
            // that field throws NoSuchFieldException, which is not caught here.
            val mTextViewField = child.javaClass.getDeclaredField("textView") //此处需要自己去获得textView
            mTextViewField.isAccessible = true
            val mTextView = mTextViewField.get(child) as TextView

            child.setPadding(0, 0, 0, 0)

            if (mTextView.width == 0) {
                mTextView.measure(0, 0)
                mTextView.measuredWidth
            }

            // A width of 0 with weight 1 makes the LinearLayout split its width equally, so two
            // tabs each get half, less their own margins.
            val layoutParams = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT,1f)
            layoutParams.leftMargin = left
            layoutParams.rightMargin = right
            child.layoutParams = layoutParams
            child.invalidate()
        }
    }
}
