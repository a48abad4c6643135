package com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView with header views above the adapter's rows, and switches for pull-to-refresh and
 * load-more.
 */
class PullToRefreshRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    private val headerViews = ArrayList<View>()
    private var pullRefreshEnabled = true
    private var loadingMoreEnabled = true
    private var wrapAdapter: HeaderAdapter? = null

    fun setPullRefreshEnabled(enabled: Boolean) {
        pullRefreshEnabled = enabled
    }

    fun setLoadingMoreEnabled(enabled: Boolean) {
        loadingMoreEnabled = enabled
    }

    fun addHeaderView(view: View) {
        headerViews.add(view)
        wrapAdapter?.notifyDataSetChanged()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        @Suppress("UNCHECKED_CAST")
        wrapAdapter = (adapter as Adapter<ViewHolder>?)?.let { HeaderAdapter(it) }
        super.setAdapter(wrapAdapter)
    }

    /** Header rows first (view type -1 - index), then the wrapped adapter's rows. */
    private inner class HeaderAdapter(val inner: Adapter<ViewHolder>) : Adapter<ViewHolder>() {
        init {
            inner.registerAdapterDataObserver(object : AdapterDataObserver() {
                override fun onChanged() = notifyDataSetChanged()
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                    notifyItemRangeChanged(positionStart + headerViews.size, itemCount)
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                    notifyItemRangeInserted(positionStart + headerViews.size, itemCount)
                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                    notifyItemRangeRemoved(positionStart + headerViews.size, itemCount)
                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
            })
        }

        override fun getItemCount(): Int = headerViews.size + inner.itemCount

        override fun getItemViewType(position: Int): Int =
            if (position < headerViews.size) -1 - position else inner.getItemViewType(position - headerViews.size)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            if (viewType < 0) {
                val header = headerViews[-1 - viewType]
                (header.parent as? ViewGroup)?.removeView(header)
                if (header.layoutParams == null) {
                    header.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                }
                return object : ViewHolder(header) {}
            }
            return inner.onCreateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (position >= headerViews.size) inner.onBindViewHolder(holder, position - headerViews.size)
        }
    }
}
