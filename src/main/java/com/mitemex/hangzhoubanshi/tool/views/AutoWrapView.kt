/*
 * Arranges children left to right in rows and starts a new row when the next child would pass the
 * available width. onMeasure measures each child unconstrained and stores each child's top-left
 * corner in listX and listY by child index. It sets its own height to the last row's offset plus
 * the last child's height. onLayout only reads those lists, so it relies on onMeasure having run
 * for the current children.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.mitemex.hangzhoubanshi.R

/**
 * 流式布局
 */
class AutoWrapView : ViewGroup {
    /**
     * Positions are indexed like getChildAt(i); they are cleared and refilled on every measure
     * pass.
     */
    private var listX: ArrayList<Int> = ArrayList()
    private var listY: ArrayList<Int> = ArrayList()
    private var horizontalSpace = 10
    private var verticalSpace = 5

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.AutoWrapView)
        // Indices 0 and 1 are positions in the AutoWrapView styleable array; missing attributes
        // fall back to 10 and 5 pixels.
        horizontalSpace = attributes.getDimension(0, 10f).toInt()
        verticalSpace = attributes.getDimension(1, 5f).toInt()
        attributes.recycle()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        for (i in 0 until childCount) {
            val v = getChildAt(i)
            val childWidth = v.measuredWidth
            val childHeight = v.measuredHeight
            val layoutX = listX[i]
            val layoutY = listY[i]
            v.layout(layoutX, layoutY, layoutX + childWidth, layoutY + childHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val childCount = childCount
        val size = MeasureSpec.getSize(widthMeasureSpec)
        listX.clear()
        listY.clear()
        var offsetX = 0 // 当前行宽
        var offsetY = 0
        var lastImgHeight = 0
        for (i in 0 until childCount) {
            val v = getChildAt(i)
            // Spec 0 is UNSPECIFIED, so each child takes its own desired size whatever this view's
            // width is.
            v.measure(0, 0)
            val childWidth = v.measuredWidth
            val childHeight = v.measuredHeight
            lastImgHeight = childHeight
            // Example: width 100, horizontalSpace 10, three children 40 wide: x = 0, then 50
            // (50+40 fits), then 100+40 > 100, so the third starts at x = 0 and offsetY grows by
            // its height plus verticalSpace.
            if (offsetX + childWidth > size) {// 换行
                offsetX = 0
                offsetY += childHeight + verticalSpace
            }
            listX.add(offsetX)
            listY.add(offsetY)
            offsetX += childWidth + horizontalSpace
        }
        setMeasuredDimension(measureWidth(widthMeasureSpec), offsetY + lastImgHeight)
    }

    fun measureWidth(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        return if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            size
        } else {
            // When the parent gives no limit, a fixed 360 is returned instead of the spec size.
            360
        }
    }
}
