/*
 * Shows each material's name in a row and puts the material on the name view's tag, so the
 * listener given to setLis can read which material was tapped.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.View
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.MaterialList
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder
import java.util.ArrayList

class MaterialListAdapter(context: Context, layoutId: Int, datas: ArrayList<MaterialList>)
    : BaseAdapter<MaterialList>(context, layoutId, datas) {

    /**
     * setLis must run before any row binds, because reading this lateinit property while unset
     * throws.
     */
    lateinit var listener: View.OnClickListener

    fun setLis(listener: View.OnClickListener) {
        this.listener = listener
    }

    override fun convert(holder: ViewHolder, t: MaterialList) {
        holder.itemView.findViewById<TextView>(R.id.materialName).text = t.name
        holder.itemView.findViewById<TextView>(R.id.materialName).tag = t
        holder.itemView.findViewById<TextView>(R.id.materialName).setOnClickListener(listener)
    }
}
