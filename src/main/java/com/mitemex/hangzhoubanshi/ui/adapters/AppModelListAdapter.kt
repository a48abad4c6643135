/*
 * Binds each LtempletConfigRListBean as a list row with its name and optional department, and
 * handles a tap by its status. Status 0 passes the item's bl value to JumpUtils, and status 2
 * shows a toast that the service is unavailable. Any other status, or a null one, is ignored.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.View
import android.widget.TextView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.LtempletConfigRListBean
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder

class AppModelListAdapter(context: Context, layoutId: Int, datas: ArrayList<LtempletConfigRListBean>) : BaseAdapter<LtempletConfigRListBean>(context, layoutId, datas) {
    lateinit var listener: View.OnClickListener
    fun setLis(listener: View.OnClickListener) {
        this.listener = listener
    }

    override fun convert(holder: ViewHolder, t: LtempletConfigRListBean) {
        holder.itemView.findViewById<TextView>(R.id.title).text = t.name
        // A null or empty dept hides the label with INVISIBLE rather than GONE, so the layout
        // keeps the label's space. Every case sets visibility, which resets recycled rows.
        if (t.dept != null) {
            if (t.dept!!.isNotEmpty()) {
                holder.itemView.findViewById<TextView>(R.id.depart).text = t.dept
                holder.itemView.findViewById<TextView>(R.id.depart).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.depart).visibility = View.INVISIBLE
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.depart).visibility = View.INVISIBLE
        }

        holder.itemView.tag=t
        holder.itemView.setOnClickListener (View.OnClickListener {
            if (t.status?.toInt() == 0) {
                JumpUtils.jumpTo(context, t.bl)

            } else if (t.status?.toInt() == 2) {
                ToastTool.showToastInfo(context, "该事项服务暂不可用")

            }

        })
    }
}
