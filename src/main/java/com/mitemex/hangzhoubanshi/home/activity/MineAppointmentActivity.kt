/*
 * Shows the signed-in user's appointments as two swipeable pages, administrative and medical, each
 * a fragment created with the same user id. onCreate sets the layout and a white status bar, then
 * init wires the title, back button and tab listener, fills the paired title and fragment lists,
 * hands them to the pager adapter and binds the TabLayout to the ViewPager. Only after that
 * binding does setIndicator reach into the TabLayout's private views by reflection to give every
 * tab equal width and fixed side margins.
 */
package com.mitemex.hangzhoubanshi.home.activity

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
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.home.fragment.AdministrationDetailsFragment
import com.mitemex.hangzhoubanshi.home.fragment.MedicalAppointmentFragment
import com.mitemex.hangzhoubanshi.tool.utils.MeasureUtil
import com.mitemex.hangzhoubanshi.tool.utils.StatusBarUtil
import com.mitemex.hangzhoubanshi.ui.adapters.ViewPagerAdapter

import java.lang.reflect.Field

/**
 * 用户预约页面
 */
class MineAppointmentActivity : BaseActivity(), View.OnClickListener, TabLayout.OnTabSelectedListener {

    private lateinit var adapter: ViewPagerAdapter//导航栏适配器
    private lateinit var tabLayout: TabLayout//导航栏
    private lateinit var backIv: ImageView//返回键

    /**
     * Titles and fragments are paired by index: position 0 is the administrative page and 1 the
     * medical page, the same order onTabSelected checks.
     */
    private val titleDatas = ArrayList<String>()
    private val fragmentList = ArrayList<Fragment>()
    private var pageNum = 1

    private var isMedicalTab = false//是不是医疗预约Tab

    /**
     * Read when the activity object is constructed, so user info must already be set on
     * App.instance; a null userInfo throws here, before onCreate runs.
     */
    private val userId = App.instance.userInfo!!.custUserId.toString()//用户id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_matter_list)

        StatusBarUtil.setStatusBarColor(this,R.color.white)

        init()


    }

    private fun init() {
        findViewById<TextView>(R.id.titlebarTitle).text = "我的预约"
        tabLayout = findViewById(R.id.tablayout_module)
        backIv = findViewById(R.id.ivBack)

        backIv.setOnClickListener(this)

        tabLayout.addOnTabSelectedListener(this)

        titleDatas.add("行政预约")
        titleDatas.add("医疗预约")

        fragmentList.add(AdministrationDetailsFragment.newInstance(userId))
        fragmentList.add(MedicalAppointmentFragment.newInstance(userId))

        adapter = ViewPagerAdapter(supportFragmentManager, titleDatas, fragmentList)

        findViewById<ViewPager>(R.id.viewPager).adapter = adapter

        // Tabs are created from the adapter's titles here, so setIndicator must be called after
        // this or there would be no tab views to adjust.
        tabLayout.setupWithViewPager(findViewById(R.id.viewPager))

        setIndicator(this, tabLayout, 55, 55)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {

        // Switching tabs restarts paging at the first page.
        pageNum = 1

        when (tab?.position) {
            0 -> {
                isMedicalTab = false
            }

            1 -> isMedicalTab = true
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }

    /**
     * 通过反射调整每个Tab的左右间距
     */
    fun setIndicator(context: Context, tabs: TabLayout, leftDip: Int, rightDip: Int) {
        val c: Class<*> = tabs.javaClass
        var tabStrip: Field? = null
        try {
            // Depends on TabLayout keeping its tab container in a private field of this name; if
            // the lookup fails the exception is only printed and the forced unwrap below throws.
            tabStrip = c.getDeclaredField("slidingTabIndicator")
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }

        tabStrip!!.isAccessible = true
        var ll_tab: LinearLayout? = null
        try {
            ll_tab = tabStrip[tabs] as LinearLayout
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        // Dip becomes pixels by multiplying with screen density: 55 dip at density 3.0 gives 165
        // px on each side.
        val left = (MeasureUtil.getDisplayMetrics(context!!)!!.density * leftDip).toInt()
        val right = (MeasureUtil.getDisplayMetrics(context!!)!!.density * rightDip).toInt()

        for (i in 0 until ll_tab!!.childCount) {
            val child = ll_tab.getChildAt(i)
            val textViewField = child.javaClass.getDeclaredField("textView")
            textViewField.isAccessible = true
            val textView = textViewField[child] as TextView
            child.setPadding(0, 0, 0, 0)
            var width = textView.width
            if (width == 0) {
                // A spec of 0 is unspecified mode, so this measures the label at its natural size
                // when it has not been laid out yet.
                textView.measure(0, 0)
                width = textView.measuredWidth
            }
            // Zero width with weight 1 splits the strip equally among all tabs once the margins
            // are taken out.
            var params = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f
            )
            params.leftMargin = left
            params.rightMargin = right
            child.layoutParams = params
            child.invalidate()
        }

    }
}
