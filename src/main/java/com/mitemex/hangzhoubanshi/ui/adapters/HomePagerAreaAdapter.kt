/*
 * Binds each Area to a row that shows its name and puts the Area on the title_rl tag, so the one
 * shared click listener can read from the tapped view which area was chosen.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.Area
import com.mitemex.hangzhoubanshi.tool.extensions.setTextColor
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder
import java.util.ArrayList

class HomePagerAreaAdapter(context: Context, layoutId: Int, datas: ArrayList<Area>)
    : BaseAdapter<Area>(context, layoutId, datas) {

    /**
     * setLis must be called before any row binds, because reading an unset lateinit property
     * throws.
     */
    lateinit var listener: View.OnClickListener

    fun setLis(lis: View.OnClickListener) {
        this.listener = lis
    }

    override fun convert(holder: ViewHolder, t: Area) {
        // Names longer than 11 characters get 10sp text instead of 14sp, so a 12-character name
        // shrinks while an 11-character one keeps 14sp; a null name throws here.
        if(t.name!!.length > 11){
            holder.itemView.findViewById<TextView>(R.id.area_name).text = t.name
            setTextColor(holder.itemView.findViewById<TextView>(R.id.area_name) as TextView,context.resources.getColor(R.color.black_deep))
            holder.itemView.findViewById<TextView>(R.id.area_name).textSize = 10f
        }else{
            holder.itemView.findViewById<TextView>(R.id.area_name).text = t.name
            setTextColor(holder.itemView.findViewById<TextView>(R.id.area_name) as TextView,context.resources.getColor(R.color.black_deep))
            holder.itemView.findViewById<TextView>(R.id.area_name).textSize = 14f
        }

        holder.itemView.findViewById<RelativeLayout>(R.id.title_rl).tag = t
        holder.itemView.findViewById<RelativeLayout>(R.id.title_rl).setOnClickListener(listener)
    }
}
