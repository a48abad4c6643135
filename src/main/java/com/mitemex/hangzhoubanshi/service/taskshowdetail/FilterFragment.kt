/*
 * Shows the application condition text for a task detail page, read from the APPLY_CONDITION entry
 * of the map passed in the arguments under data. initView inflates the layout first, and loadData
 * fills it afterwards, so loadData relies on the view already existing.
 */
package com.mitemex.hangzhoubanshi.service.taskshowdetail

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseFragment
import com.mitemex.hangzhoubanshi.domain.bean.ItemTabsMessage
import com.umeng.analytics.MobclickAgent

/**
 * 展示办事指南
 *
 */
class FilterFragment:BaseFragment() {

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("FilterFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("FilterFragment")

    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
        //最开始就加载View，然后初始化完全在loadData中进行
        /**
         * Fragment View初始化，子类在此完成视图加载。
         */
        mRootView = inflater?.inflate(R.layout.fragment_filter, container, false)
    }
    override fun loadData() {
        // Set before the argument checks, so it is true even when the method returns early.
        mIsInited = true

        if (arguments == null) {
            return
        }
        if (arguments!!.get("data")!=null){
            val data = arguments!!.get("data")
            // Expects a LinkedHashMap keyed by tab code; any other type here throws
            // ClassCastException.
            val map = data as LinkedHashMap<String, ItemTabsMessage>
            if (map.get("APPLY_CONDITION") != null){
                // A missing key leaves the text as defined in the layout.
                view!!.findViewById<TextView>(R.id.applyCondition).text = map.get("APPLY_CONDITION")!!.value
            }
        }
    }
}
