package com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * BaseAdapter 的 ViewHolder：子类在 convert 里通过 itemView 找控件。
 */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * 按 layoutId 加载一行（挂在 parent 下量尺寸，但不加入 parent）
         */
        fun get(context: Context, parent: ViewGroup, layoutId: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
        }
    }
}
