/*
 * Lets a row slide left to reveal menu views. onMeasure sizes the row to its first child and sums
 * the other children's widths into menuWidth, and onLayout places those menu views past the right
 * edge. Touch handling moves scrollX between 0 (closed) and menuWidth (open). On release, the
 * Scroller animates to the nearer end, and computeScroll applies each step.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import kotlin.math.abs

/**
 * A list row that slides left to show its menu. The first child is the row content and fills the
 * width; the other children (e.g. a delete button) sit side by side to its right and come into
 * view as the row is swiped. Letting go past half the menu width opens it, otherwise it closes.
 */
class SwipeMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private val scroller = Scroller(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var swipeEnable = true
    private var menuWidth = 0
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var dragging = false

    fun setSwipeEnable(swipeEnable: Boolean) {
        this.swipeEnable = swipeEnable
    }

    /** Slides the menu shut. */
    fun smoothClose() {
        // Scrolls from the current offset by its negative, so it ends at 0; invalidate starts the
        // computeScroll frames.
        scroller.startScroll(scrollX, 0, -scrollX, 0, CLOSE_DURATION)
        invalidate()
    }

    /** Shuts the menu at once, e.g. before the row view is reused for another item. */
    fun quickClose() {
        // Stops any running animation first, otherwise computeScroll would keep moving the row
        // after the jump.
        scroller.forceFinished(true)
        scrollTo(0, 0)
    }

    private fun smoothOpen() {
        scroller.startScroll(scrollX, 0, menuWidth - scrollX, 0, CLOSE_DURATION)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        var contentWidth = 0
        menuWidth = 0
        if (childCount > 0) {
            val content = getChildAt(0)
            measureChild(content, widthMeasureSpec, heightMeasureSpec)
            contentWidth = content.measuredWidth
            height = content.measuredHeight
        }
        // The menu items take the content's height.
        val menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            // Menu views are measured at their natural width, not bounded by the row, and at
            // exactly the content height; gone views add nothing to menuWidth.
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuHeightSpec)
            menuWidth += child.measuredWidth
        }
        // Only the content width counts, so the menu stays outside the view's bounds until it is
        // scrolled in.
        setMeasuredDimension(resolveSize(contentWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = paddingLeft
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            child.layout(left, paddingTop, left + child.measuredWidth, paddingTop + child.measuredHeight)
            left += child.measuredWidth
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnable) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - downX)
                // A drag starts only once the finger has moved past the touch slop and more
                // sideways than up or down. From then on the parent, such as a list, may not steal
                // the gesture, and returning true sends later events to onTouchEvent instead of
                // the children.
                if (dx > touchSlop && dx > abs(ev.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeEnable) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Returning true keeps this view receiving the gesture when no child took the down
                // event.
                lastX = event.x
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Moving the finger left raises scrollX; for example, scrollX 40, lastX 200 and x
                // 170 give 70, which is then clamped to the range 0 to menuWidth.
                val target = (scrollX + (lastX - event.x)).toInt().coerceIn(0, menuWidth)
                scrollTo(target, 0)
                lastX = event.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // The row opens only when it is strictly past half: with menuWidth 120, a scrollX
                // of 61 opens the menu and 60 closes it.
                if (scrollX > menuWidth / 2) smoothOpen() else smoothClose()
            }
        }
        return true
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidate()
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    companion object {
        private const val CLOSE_DURATION = 250
    }
}
