/*
 * A pull-to-refresh header for SmartRefreshLayout, built in code as a spinner beside a label.
 * onStateChanged sets the label for each drag state, onStartAnimator shows and starts the spinner,
 * and onFinish stops it and shows the result text. The class is open and its label is protected so
 * subclasses can change what it shows.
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
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

/**
 * 下拉刷新头：加载圈 + 状态文字（下拉开始刷新 / 释放立即刷新 / 正在刷新 / 刷新完成）
 */
open class MyRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs, 0), RefreshHeader {

    /**
     * Protected so that subclasses such as MyRefreshWorkHeader can write their own label text.
     */
    protected val mHeaderText: TextView = TextView(context)
    private val mProgressDrawable = ProgressDrawable()
    private val mProgressView = ImageView(context)

    init {
        // The spinner and label sit side by side, centred, and the header is at least 60dp tall.
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        mProgressDrawable.setColor(Color.parseColor("#999999"))
        mProgressView.setImageDrawable(mProgressDrawable)
        mProgressView.visibility = View.GONE
        addView(mProgressView, DensityUtil.dp2px(20f), DensityUtil.dp2px(20f))
        mHeaderText.setTextColor(Color.parseColor("#999999"))
        mHeaderText.textSize = 14f
        mHeaderText.setPadding(DensityUtil.dp2px(8f), 0, 0, 0)
        mHeaderText.text = "下拉开始刷新"
        addView(mHeaderText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        minimumHeight = DensityUtil.dp2px(60f)
    }

    override fun getView(): View = this

    /**
     * Translate makes the header move down together with the pulled content.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    /**
     * Empty callbacks: theme colors, drag progress, release and initialization do not change this
     * header.
     */
    override fun setPrimaryColors(vararg colors: Int) {}

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {}

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {}

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    /**
     * Called when the refresh animation starts. The spinner stays visible until onFinish.
     */
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        mProgressView.visibility = View.VISIBLE
        mProgressDrawable.start()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        mProgressDrawable.stop()
        mProgressView.visibility = View.GONE
        // The result text stays until a state that resets the label.
        mHeaderText.text = if (success) "刷新完成" else "刷新失败"
        // The layout uses this as the time in milliseconds that the result stays on screen before
        // the header closes.
        return 500
    }

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> mHeaderText.text = "下拉开始刷新"
            RefreshState.ReleaseToRefresh -> mHeaderText.text = "释放立即刷新"
            // None and PullDownToRefresh restore the pull prompt. States not listed here keep
            // whatever label is showing.
            RefreshState.Refreshing -> mHeaderText.text = "正在刷新"
            else -> {
            }
        }
    }
}
