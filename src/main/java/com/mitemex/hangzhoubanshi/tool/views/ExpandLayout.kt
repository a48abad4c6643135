package com.mitemex.hangzhoubanshi.tool.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * A vertical box that folds away to zero height and opens again to the height of its content,
 * with a short height animation. initExpand sets the starting state without animating;
 * expand() and toggleExpand() animate, and isExpand tells the state they leave.
 */
class ExpandLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var isExpand = true
        private set

    private var animator: ValueAnimator? = null

    init {
        orientation = VERTICAL
    }

    fun initExpand(isExpand: Boolean) {
        this.isExpand = isExpand
        setHeight(if (isExpand) ViewGroup.LayoutParams.WRAP_CONTENT else 0)
    }

    fun expand() {
        isExpand = true
        animateHeight(contentHeight())
    }

    fun toggleExpand() {
        if (isExpand) {
            isExpand = false
            animateHeight(0)
        } else {
            expand()
        }
    }

    /** The height the content asks for at the current width (or any width before the first layout). */
    private fun contentHeight(): Int {
        val widthSpec = if (width > 0) {
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        } else {
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }
        measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        return measuredHeight
    }

    private fun animateHeight(target: Int) {
        animator?.cancel()
        val from = if (layoutParams?.height == ViewGroup.LayoutParams.WRAP_CONTENT) height else (layoutParams?.height ?: 0)
        val open = isExpand
        animator = ValueAnimator.ofInt(from, target).apply {
            duration = ANIMATION_DURATION
            addUpdateListener { setHeight(it.animatedValue as Int) }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // Once open, the box follows its content again, so text set later still fits.
                    if (open && isExpand) setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            })
            start()
        }
    }

    private fun setHeight(height: Int) {
        val lp = layoutParams ?: return
        lp.height = height
        layoutParams = lp
    }

    companion object {
        private const val ANIMATION_DURATION = 300L
    }
}
