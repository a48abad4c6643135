/*
 * A load-more footer for SmartRefreshLayout, built in code as a spinner beside a label. The layout
 * drives it through the RefreshFooter callbacks. onStateChanged sets the label, onStartAnimator
 * shows and starts the spinner, and onFinish stops it and shows the result. While mNoMoreData is
 * set through setNoMoreData, the label stays on the no-more-data text and the spinner stays
 * hidden.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mitemex.hangzhoubanshi.tool.utils.DensityUtil
import com.scwang.smart.drawable.ProgressDrawable
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

/**
 * 上拉加载尾部：加载圈 + 状态文字（上拉加载更多 / 释放立即加载 / 正在加载 / 没有更多数据了）
 */
class MyRefreshFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs, 0), RefreshFooter {

    private val mFooterText: TextView = TextView(context)
    private val mProgressDrawable = ProgressDrawable()
    private val mProgressView = ImageView(context)
    /**
     * Checked by onStartAnimator, onFinish and onStateChanged, so none of them overwrite the
     * no-more-data label or restart the spinner.
     */
    private var mNoMoreData = false

    init {
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        mProgressDrawable.setColor(Color.parseColor("#999999"))
        mProgressView.setImageDrawable(mProgressDrawable)
        // The spinner is GONE until a load starts, so the label stays centred alone.
        mProgressView.visibility = View.GONE
        addView(mProgressView, DensityUtil.dp2px(20f), DensityUtil.dp2px(20f))
        mFooterText.setTextColor(Color.parseColor("#999999"))
        mFooterText.textSize = 14f
        mFooterText.setPadding(DensityUtil.dp2px(8f), 0, 0, 0)
        mFooterText.text = "上拉加载更多"
        addView(mFooterText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        minimumHeight = DensityUtil.dp2px(60f)
    }

    override fun getView(): View = this

    /**
     * Translate makes the footer move with the content as it is dragged.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    /**
     * These callbacks are empty: this footer ignores theme colors, drag progress, release and
     * initialization.
     */
    override fun setPrimaryColors(vararg colors: Int) {}

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {}

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {}

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    /**
     * Called when the load animation starts. When there is no more data, the spinner stays hidden.
     */
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        if (!mNoMoreData) {
            mProgressView.visibility = View.VISIBLE
            mProgressDrawable.start()
        }
    }

    /**
     * Returns 500, which the layout uses as the time in milliseconds that the result label stays
     * before the footer closes.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        mProgressDrawable.stop()
        mProgressView.visibility = View.GONE
        if (!mNoMoreData) {
            // With no more data, the label keeps its no-more-data text instead of showing done or
            // failed.
            mFooterText.text = if (success) "加载完成" else "加载失败"
        }
        return 500
    }

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Returning early keeps later state changes from restoring the pull prompt while there is
        // no more data.
        if (mNoMoreData) return
        when (newState) {
            RefreshState.None, RefreshState.PullUpToLoad -> mFooterText.text = "上拉加载更多"
            RefreshState.ReleaseToLoad -> mFooterText.text = "释放立即加载"
            // Loading and LoadReleased show the same loading text. Other states leave the label as
            // it is.
            RefreshState.Loading, RefreshState.LoadReleased -> mFooterText.text = "正在加载..."
            else -> {
            }
        }
    }

    /**
     * 没有更多数据时显示提示并不再转圈；返回 true 表示由本尾部处理该状态
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // Views change only when the flag actually changes. A repeated call with the same value
        // does nothing, but still returns true.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData
            if (noMoreData) {
                mProgressDrawable.stop()
                mProgressView.visibility = View.GONE
                mFooterText.text = "没有更多数据了"
            } else {
                // Clearing the flag restores the pull prompt. The spinner stays hidden until the
                // next onStartAnimator.
                mFooterText.text = "上拉加载更多"
            }
        }
        return true
    }
}
