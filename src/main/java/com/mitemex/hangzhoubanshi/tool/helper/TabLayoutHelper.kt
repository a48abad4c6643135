/*
 * Adjusts the tab views inside a Material TabLayout by reading its private slidingTabIndicator
 * field through reflection. The four-argument setIndicator clears tab padding and gives every tab
 * an equal share of the width with fixed dp margins. The two-argument one sizes each tab to its
 * text width and centres it with margins computed as if four tabs span the screen. Both only
 * change tab views that already exist when they run.
 */
package com.mitemex.hangzhoubanshi.tool.helper

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.mitemex.hangzhoubanshi.tool.utils.MeasureUtil
import java.lang.reflect.Field

class TabLayoutHelper {

    /**
     * 通过反射设置tablayout各个tab的左右边距，各tab平分宽度
     * 使用方法：
     * tabLayout.post {
     *     setIndicator(activity,tabLayout,10,10);
     * }
     */
    fun setIndicator(context: Context, tabs: TabLayout, leftDip: Int, rightDip: Int) {
        val clazz: Class<*> = tabs.javaClass
        var tabStrip: Field? = null
        try {
            // A missing field is only logged here, leaving tabStrip null, so the !! on the next
            // line then throws NullPointerException.
            tabStrip = clazz.getDeclaredField("slidingTabIndicator")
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
        // dp values become pixels by density and are truncated, e.g. 10 dp at density 3.0 gives 30
        // px.
        val left = (leftDip * MeasureUtil.getDisplayMetrics(context).density).toInt()
        val right = (rightDip * MeasureUtil.getDisplayMetrics(context).density).toInt()
        for (i in 0 until ll_tab!!.childCount) {
            val child = ll_tab.getChildAt(i)
            child.setPadding(0, 0, 0, 0)
            // Width 0 with weight 1 makes every tab take an equal share of the strip, with margins
            // applied on top.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            params.leftMargin = left
            params.rightMargin = right
            child.layoutParams = params
            child.invalidate()
        }
    }

    fun setIndicator(context: Context, tabLayout: TabLayout) {
        try { //拿到tabLayout的mTabStrip属性
            val mTabStripField = tabLayout.javaClass.getDeclaredField("slidingTabIndicator")
            mTabStripField.isAccessible = true
            val mTabStrip: LinearLayout = mTabStripField[tabLayout] as LinearLayout
            for (i in 0 until mTabStrip.childCount) {
                val tabView = mTabStrip.getChildAt(i) //拿到tabView
                //通过反射获取textView属性
                val mTextViewField = tabView.javaClass.getDeclaredField("textView")
                mTextViewField.isAccessible = true
                val mTextView: TextView = mTextViewField[tabView] as TextView
                tabView.setPadding(0, 0, 0, 0)
                //获取文字的宽度
                var width = mTextView.width
                // measure(0, 0) passes UNSPECIFIED specs, so measuredWidth is the text's natural
                // width when layout has not run yet.
                if (width == 0) { //如果此时还等于0，就主动执行测量
                    mTextView.measure(0, 0)
                    width = mTextView.measuredWidth
                }
                // Always divides by four tabs regardless of childCount, e.g. screen 1080 px and
                // text 120 px give (1080 - 480) / 8 = 75 px per side.
                val margin = (MeasureUtil.getScreenWidth(context) - width * 4) / 8
                //设置tabView的位置
                val params = tabView.layoutParams as LinearLayout.LayoutParams
                params.width = width
                params.leftMargin = margin
                params.rightMargin = margin
                tabView.layoutParams = params
                tabView.invalidate()
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}
