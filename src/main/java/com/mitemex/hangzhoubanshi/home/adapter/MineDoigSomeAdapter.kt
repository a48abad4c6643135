/*
 * Shows a list of MineDetailsBean entries as rows with a name and a remote icon, and routes a tap
 * on a row by its jumpUrl. getView inflates item_doing_some only when no recycled view is given,
 * keeps the three child views in a ViewHolder stored in the view's tag, and rebinds every field on
 * each call. A tap on a link starting with "http" goes to JumpUtils.mineJumpTo. The two fixed app:
 * routes go through findAuthByAppIdAndChannelCode, which picks the collection or download screen.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.autoOfApp
import com.mitemex.hangzhoubanshi.domain.bean.MineDetailsBean
import com.mitemex.hangzhoubanshi.mine.activity.MineCollectActivity
import com.mitemex.hangzhoubanshi.mine.activity.MineDownloadActivity
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.ImageUtils

class MineDoigSomeAdapter(private val datas: ArrayList<MineDetailsBean>,
                          private val context: Context) : BaseAdapter() {

    override fun getCount(): Int {
        return datas.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        val holder: ViewHolder
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached; otherwise the holder saved in the tag is reused and all of its views
        // are overwritten below.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_doing_some, parent, false)
            holder = ViewHolder()
            holder.nameTv = view!!.findViewById<View>(R.id.mine_some_do_tv) as TextView
            holder.iv = view.findViewById<View>(R.id.mine_some_do_iv) as ImageView
            holder.rl = view.findViewById<View>(R.id.mine_rl) as RelativeLayout
            view.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        holder.nameTv!!.text = datas[position].applicationName
        ImageUtils.loadUrlBitmap(context, datas[position].iconUrl2, holder.iv)
        StatisticAPI.injectComponentId(holder.rl!!, datas[position].component)
        // The listener is replaced on every bind, so it always reads the bean at the position this
        // row now shows; a jumpUrl matching none of the three cases does nothing.
        holder.rl!!.setOnClickListener {
            if (datas[position].jumpUrl.startsWith("http")) {
                JumpUtils.mineJumpTo(context, datas[position].jumpUrl, datas[position].id, "",
                        "3", datas[position].id)
            } else if (datas[position].jumpUrl == "app:hzbanshi/model/myCollection") {
                findAuthByAppIdAndChannelCode(datas[position].id, 1)
            } else if (datas[position].jumpUrl == "app:hzbanshi/model/myDownload") {
                findAuthByAppIdAndChannelCode(datas[position].id, 2)
            }
        }
        return view
    }

    private fun findAuthByAppIdAndChannelCode(appId: String, type: Int) {
        // Only types 1 and 2 are handled: 1 opens MineCollectActivity and 2 opens
        // MineDownloadActivity, both through autoOfApp with "3"; any other type does nothing.
        when (type) {
            1 -> {
                context.autoOfApp("3", MineCollectActivity::class.java)
            }
            2 -> {
                context.autoOfApp("3", MineDownloadActivity::class.java)
            }
        }
    }

    class ViewHolder {
        var nameTv: TextView? = null
        var iv: ImageView? = null
        var rl: RelativeLayout? = null
    }
}
