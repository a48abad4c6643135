/*
 * Builds one name/value row per entry of a LinkedHashMap taken from the "data" argument. initView
 * inflates the root and immediately calls fetchData, which passes the map to addLayout. addLayout
 * appends each row to messageLayout in the map's insertion order. Rows for SUPERVISE_TEL and
 * LINK_TEL get blue, underlined values. loadData does nothing, so all rows are built during
 * initView.
 */
package com.mitemex.hangzhoubanshi.service.taskshowdetail

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseFragment
import com.mitemex.hangzhoubanshi.domain.bean.ItemTabsMessage
import com.umeng.analytics.MobclickAgent

class MessageFragment: BaseFragment() {

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("MessageFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("MessageFragment")
    }

    /**
     * fetchData runs here, not in loadData, because addLayout needs mRootView, which is set on the
     * line above.
     */
    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
        mRootView = inflater?.inflate(R.layout.fragment_message, container, false)
        fetchData()
    }

    override fun loadData() {

    }

    private fun fetchData(){
        mIsInited = true
        val arg = arguments
        arg?:return
        if (arg.get("data") != null){
            // The cast is unchecked. A map whose values are not ItemTabsMessage fails only later,
            // when a value is read in addLayout.
            addLayout(arg.get("data") as LinkedHashMap<String, ItemTabsMessage>)
        }
    }

    private fun addLayout(data: LinkedHashMap<String, ItemTabsMessage>){
        val messageLayout = mRootView?.findViewById<LinearLayout>(R.id.messageLayout)
        for (key in data.keys){
            if ("SUPERVISE_TEL" == key || "LINK_TEL" == key){
                // phone numbers are shown underlined in blue
                val linkLayout = layoutInflater.inflate(R.layout.item_tab_message, null)
                val name = linkLayout.findViewById<TextView>(R.id.name)
                // The !! throws NullPointerException if the map holds a null value for this key.
                name.text = data[key]!!.name
                val value = linkLayout.findViewById<TextView>(R.id.value)
                value.text = data[key]!!.value
                // This assignment adds underline to the existing paint flags rather than
                // replacing them.
                value.paint.flags = value.paint.flags or Paint.UNDERLINE_TEXT_FLAG
                value.setTextColor(Color.BLUE)
                // The !! throws NullPointerException if the layout has no messageLayout view.
                messageLayout!!.addView(linkLayout)
            }else{
                val linkLayout = layoutInflater.inflate(R.layout.item_tab_message, null)
                val name = linkLayout.findViewById<TextView>(R.id.name)
                name.text = data[key]!!.name
                val value = linkLayout.findViewById<TextView>(R.id.value)
                value.text = data[key]!!.value
                messageLayout!!.addView(linkLayout)
            }
        }
    }
}
