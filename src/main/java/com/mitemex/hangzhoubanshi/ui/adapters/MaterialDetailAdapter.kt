/*
 * Binds material detail rows. The name is always shown. Type "2" items show their file name as
 * blue, underlined, clickable text, and all other items show their value as plain grey text with
 * no click. The item goes on the view's tag only in the file case, so the listener set through
 * setLis can read which file was tapped.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.MaterialDetail
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder
import java.util.ArrayList

class MaterialDetailAdapter(context: Context, layoutId: Int, datas: ArrayList<MaterialDetail>)
    : BaseAdapter<MaterialDetail>(context, layoutId, datas) {

    /**
     * Must be set through setLis before a type "2" row binds, since reading an unset lateinit
     * property throws.
     */
    lateinit var listener: View.OnClickListener

    fun setLis(listener: View.OnClickListener) {
        this.listener = listener
    }

    override fun convert(holder: ViewHolder, t: MaterialDetail) {
        holder.itemView.findViewById<TextView>(R.id.materialDetailName).text = t.name
        // Type is compared as text, so only the exact string "2" takes the file branch.
        if (t.type == "2"){
            holder.itemView.findViewById<TextView>(R.id.showMaterialDetail).text = t.filename
            holder.itemView.findViewById<TextView>(R.id.showMaterialDetail).tag = t
            // The underline flag is added to the paint's existing flags.
            holder.itemView.findViewById<TextView>(R.id.showMaterialDetail).paint.flags =
                holder.itemView.findViewById<TextView>(R.id.showMaterialDetail).paint.flags or Paint.UNDERLINE_TEXT_FLAG
            holder.itemView.findViewById<TextView>(R.id.showMaterialDetail).setTextColor(Color.BLUE)
            holder.itemView.findViewById<TextView>(R.id.showMaterialDetail).setOnClickListener(listener)
        }else {
            holder.itemView.findViewById<TextView>(R.id.showMaterialDetail).text = t.value
            // Each branch resets what the other sets, so a row bound again keeps no underline, tag
            // or click handler from an earlier item.
            holder.itemView.findViewById<TextView>(R.id.showMaterialDetail).tag = null
            holder.itemView.findViewById<TextView>(R.id.showMaterialDetail).paint.flags =
                holder.itemView.findViewById<TextView>(R.id.showMaterialDetail).paint.flags and Paint.UNDERLINE_TEXT_FLAG.inv()
            holder.itemView.findViewById<TextView>(R.id.showMaterialDetail).setOnClickListener(null)
            // setOnClickListener makes a view clickable even when given null, so clickable has to
            // be switched off after that call, not before it.
            holder.itemView.findViewById<TextView>(R.id.showMaterialDetail).isClickable = false
            holder.itemView.findViewById<TextView>(R.id.showMaterialDetail).setTextColor(Color.parseColor("#666666"))
        }
    }
}
