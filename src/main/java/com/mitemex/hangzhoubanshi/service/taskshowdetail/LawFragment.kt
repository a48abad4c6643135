/*
 * Shows the legal basis for a task detail page as formatted HTML, taken from the LAWBASIS entry of
 * the argument map stored under data. The layout is inflated in initView and filled in loadData.
 */
package com.mitemex.hangzhoubanshi.service.taskshowdetail

import android.os.Build
import android.text.Html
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
class LawFragment:BaseFragment() {

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("LawFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("LawFragment")

    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
        //最开始就加载View，然后初始化完全在loadData中进行
        /**
         * Fragment View初始化，子类在此完成视图加载。
         */
        mRootView = inflater?.inflate(R.layout.fragment_law, container, false)
    }
    override fun loadData() {
        // Set first, so it is true even when arguments are missing.
        mIsInited = true

        if (arguments == null) {
            return
        }
        if (arguments!!.get("data")!=null){
            val data = arguments!!.get("data")
            // Expects a LinkedHashMap keyed by tab code; any other type here throws
            // ClassCastException.
            val map = data as LinkedHashMap<String, ItemTabsMessage>
            // Both the entry and its value must be non-null before parsing, so an entry with a
            // null value leaves the text untouched.
            if (map.get("LAWBASIS") != null&& map.get("LAWBASIS")?.value!=null){
                // From API 24 (N) on, the overload with flags is used in compact mode; older
                // versions fall back to the single-argument call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    view!!.findViewById<TextView>(R.id.lawInfo).text =
                        Html.fromHtml(map.get("LAWBASIS")?.value, Html.FROM_HTML_MODE_COMPACT)
                }else{
                    view!!.findViewById<TextView>(R.id.lawInfo).text =
                        Html.fromHtml(map.get("LAWBASIS")?.value)
                }
            }
        }

    }
}
