/*
 * Draws a one-pixel line after each item of a RecyclerView. getItemOffsets reserves the pixel
 * below or to the right of every item, and onDraw paints the line into that gap, so both must
 * agree on orientation and dividerSize.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.R

/**
 * RecyclerView 分割线。orientation 为 LinearLayoutManager.HORIZONTAL(0) 时在每项下方画横线，
 * 为 VERTICAL(1) 时在每项右侧画竖线
 */
class RecycleViewDivider(context: Context?, private val orientation: Int) : RecyclerView.ItemDecoration() {

    private val dividerSize = 1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Falls back to a fixed colour when no context is given, since the resource needs one to
        // resolve.
        color = if (context != null) ContextCompat.getColor(context, R.color.res_divider) else 0xFFE5E5E5.toInt()
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayoutManager.HORIZONTAL) outRect.set(0, 0, 0, dividerSize)
        else outRect.set(0, 0, dividerSize, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only attached children are drawn. The margin is added so the line sits just outside the
        // child's margin box, in the reserved gap, and it runs between the parent's paddings. Any
        // orientation other than HORIZONTAL takes the vertical-line branch.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                val top = child.bottom + params.bottomMargin
                c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), (top + dividerSize).toFloat(), paint)
            } else {
                val left = child.right + params.rightMargin
                c.drawRect(left.toFloat(), parent.paddingTop.toFloat(),
                    (left + dividerSize).toFloat(), (parent.height - parent.paddingBottom).toFloat(), paint)
            }
        }
    }
}
