/*
 * Provides a footer for the SmartRefreshLayout library: a white row at least 80 dp tall that holds
 * a spinning progress drawable in a 50 dp square. The layout calls onStartAnimator to start the
 * spin and onFinish to stop it. onStateChanged and onFinish set status text on a TextView. The
 * footer moves along with the content instead of stretching.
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
import com.mitemex.hangzhoubanshi.tool.extensions.textColor
import com.mitemex.hangzhoubanshi.tool.utils.DensityUtil
import com.scwang.smart.drawable.ProgressDrawable
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class WhiteRefreshFooter:LinearLayout, RefreshFooter {

    private val mHeaderText: TextView
    private val mProgressDrawable: ProgressDrawable
    private val mArrowView: ImageView
    private val mProgressView: ImageView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, 0) {
        gravity = Gravity.CENTER
        setBackgroundColor(Color.parseColor("#ffffff"))

        //下拉刷新文字
        mHeaderText = TextView(context)
        mHeaderText.textColor = Color.WHITE

        //下箭头图片
        mProgressDrawable = ProgressDrawable()
        mArrowView = ImageView(context)

        //加载圈圈
        mProgressView = ImageView(context)
        mProgressView.setImageDrawable(mProgressDrawable)

        // dp2px turns the 50 dp width and height into pixels for the current screen density.
        addView(mProgressView, DensityUtil.dp2px(50f), DensityUtil.dp2px(50f))

        minimumHeight = DensityUtil.dp2px(80f)

    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
      
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    override fun onStartAnimator(layout: RefreshLayout, height: Int, maxDragHeight: Int) {
        mProgressDrawable.start()
    }

    /**
     * The return value of 500 tells the layout to wait 500 ms before it closes the footer, so the
     * finished state stays on screen briefly.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        mProgressDrawable.stop()

        if (success) {
            mHeaderText.text = "刷新完成"
        } else {
            mHeaderText.text = "刷新失败"
        }
        return 500
    }

    /**
     * Returning false means the layout does not pass horizontal drags to onHorizontalDrag.
     */
    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // None and PullDownToRefresh share the same prompt. Any state that is not listed leaves
        // the text and visibility unchanged.
        when (newState) {
            RefreshState.None -> {
                mHeaderText.text = "下拉开始刷新"
            }
            RefreshState.PullDownToRefresh -> {
                mHeaderText.text = "下拉开始刷新"
            }
            RefreshState.ReleaseToRefresh -> {
                mHeaderText.text = "释放立即刷新"
            }
            RefreshState.Refreshing -> {
                mHeaderText.text = "正在刷新"
                mProgressView.visibility=View.VISIBLE
            }
            else -> {
            }
        }
    }

    /**
     * Returning false tells the layout that this footer does not handle the no-more-data state
     * itself.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        return false
    }
}
