/*
 * Turns off RecyclerView auto-measure and computes its own size. It binds and measures every
 * adapter item, adds up their heights, takes the widest width and recycles each view. An EXACTLY
 * spec from the parent still decides the size on that axis.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager that measures every row, so a RecyclerView inside a scroll view
 * takes the full length of its content instead of the height the parent offers.
 */
class FullyLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    /**
     * Returning false makes RecyclerView take its size from the onMeasure below.
     */
    override fun isAutoMeasureEnabled(): Boolean = false

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        // Each row gets an unbounded height, so it reports its full height instead of the space
        // the parent offers.
        val unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        var width = 0
        var height = 0
        // Every item is bound during measure, not only the visible ones, so the cost grows with
        // the item count.
        for (i in 0 until state.itemCount) {
            val view = recycler.getViewForPosition(i)
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin, lp.width)
            val childHeightSpec = ViewGroup.getChildMeasureSpec(unbounded, paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin, lp.height)
            view.measure(childWidthSpec, childHeightSpec)
            width = maxOf(width, view.measuredWidth + lp.leftMargin + lp.rightMargin)
            // For example, three rows 40px tall with 5px top and bottom margins add up to 150, and
            // padding is added after the loop.
            height += view.measuredHeight + lp.topMargin + lp.bottomMargin
            recycler.recycleView(view)
        }
        width += paddingLeft + paddingRight
        height += paddingTop + paddingBottom
        // An exact parent size replaces the summed value, e.g. a match_parent width inside a sized
        // parent.
        if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY) {
            width = View.MeasureSpec.getSize(widthSpec)
        }
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightSpec)
        }
        setMeasuredDimension(width, height)
    }
}
