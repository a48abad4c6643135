/*
 * A pull-to-refresh header that reveals itself by growing the height of an inflated content view,
 * not by scrolling. The caller feeds drag distances to onMove, calls checkRefresh when the drag is
 * released, and later reports the result with setRefreshComplete or setRefreshFail. Between these
 * calls refreshState moves through NORMAL, RELEASE_TO_REFRESH, REFRESHING and then DONE or FAIL.
 * The arrow, tip text and spinner follow each state change. Every height change goes through
 * visibleHeight, which smoothScrollTo also animates.
 */
package com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import java.util.Date

/**
 * Bottom gravity keeps the content pinned to the bottom edge, so raising its height reveals it
 * from the bottom up.
 */
class RefreshView(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    companion object {
        val STATE_NORMAL = 0
        val STATE_RELEASE_TO_REFRESH = 1
        val STATE_REFRESHING = 2
        val STATE_DONE = 3
        val STATE_FAIL = 4

        fun friendlyTime(time: Date): String {
            // Elapsed whole seconds. A future date gives a negative count and an empty label.
            // Months count as 30 days and years as 360 days, so 125 seconds gives 125/60 = 2 in
            // the minutes branch.
            val ct = ((System.currentTimeMillis() - time.time) / 1000).toInt()
            return when (ct) {
                in Int.MIN_VALUE..-1 -> ""
                0 -> "刚刚"
                in 1..59 -> "${ct}秒前"
                in 60..3599 -> "${ct / 60}分钟前"
                in 3600..86399 -> "${ct / 3600}小时前"
                in 86400..2591999 -> "${ct / 86400}天前"
                in 2592000..31103999 -> "${ct / 2592000}月前"
                else -> "${ct / 31104000}年前"
            }

        }
    }

    private var animator: ValueAnimator? = null
    private var pullToRefreshListener: PullToRefreshListener? = null

    //初始刷新状态,下拉中，放开刷新，正在刷新,刷新完成，刷新失败
    private var refreshState = STATE_NORMAL
    fun getRefreshState(): Int {
        return refreshState
    }

    //UI
    private val refreshContentView: View
    private val textTip: TextView
    private val textLastRefreshTime: TextView
    private val imageArrow: ImageView
    private val imageRefreshing: ImageView
    private var showLastRefreshTime = false
    private var lastRefreshDate: Date? = Date()

    /**
     * The release threshold is the smaller of one sixth of the screen height and 100dp. On a
     * 1920px screen at density 3 that is min(320, 300) = 300px.
     */
    private var refreshLimitHeight = Math.min(getScreenHeight() / 6, (100 * context.resources.displayMetrics.density).toInt())

    fun setRefreshLimitHeight(height: Int) {
        this.refreshLimitHeight = height
    }

    init {
        //init refresh view
        refreshContentView = LayoutInflater.from(context).inflate(R.layout.layout_refresh_head_view, null)
        textTip = refreshContentView.findViewById(R.id.textTip)
        textLastRefreshTime = refreshContentView.findViewById(R.id.textLastRefreshTime)
        imageArrow = refreshContentView.findViewById(R.id.imageArrow)
        imageRefreshing = refreshContentView.findViewById(R.id.imageRefreshing)
        addView(refreshContentView, LayoutParams(LayoutParams.MATCH_PARENT, 0))

        gravity = Gravity.BOTTOM
    }

    //获得屏幕高度
    private fun getScreenHeight(): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return wm.defaultDisplay.height
    }

    fun setRefreshArrowResource(id: Int) {
        imageArrow.setImageResource(id)
    }

    fun setRefreshingResource(id:Int ) {
        imageRefreshing.setImageResource(id)
    }

    fun displayLastRefreshTime(isShow: Boolean) {
        this.showLastRefreshTime = isShow
    }

    /**
     * The new height is tested before it is applied. State and arrow rotation change only when the
     * height crosses the limit, so each crossing starts one rotation. For example, with a limit of
     * 300, a visible height of 280 and a delta of 30, the height becomes 310 and the header
     * switches to release-to-refresh with the arrow turned to 180.
     */
    fun onMove(delta: Int) {
        val height = visibleHeight + delta
        if (height >= refreshLimitHeight) {
            if (refreshState != STATE_RELEASE_TO_REFRESH) {
                if (imageArrow.visibility != View.VISIBLE) {
                    imageArrow.visibility = View.VISIBLE
                }
                refreshState = STATE_RELEASE_TO_REFRESH
                textTip.setText(R.string.release_refresh)
                rotationAnimator(180f)
            }
        }

        if (height < refreshLimitHeight) {
            if (refreshState != STATE_NORMAL) {
                if (imageArrow.visibility != View.VISIBLE) {
                    imageArrow.visibility = View.VISIBLE
                }
                refreshState = STATE_NORMAL
                textTip.setText(R.string.pull_to_refresh)
                // The time label is refreshed only while showLastRefreshTime is on. Otherwise it
                // keeps whatever it showed before.
                if (lastRefreshDate == null) {
                    textLastRefreshTime.visibility = View.GONE
                    textLastRefreshTime.text = ""
                } else {
                    if (showLastRefreshTime) {
                        textLastRefreshTime.visibility = View.VISIBLE
                        textLastRefreshTime.text = friendlyTime(lastRefreshDate!!)
                    }
                }
                rotationAnimator(0f)
            }
        }
        visibleHeight += delta
    }

    /**
     * Called on release. A hidden header does nothing. Below the limit it collapses and is marked
     * DONE, so the next onMove below the limit resets it to the pull prompt. Past the limit it
     * starts refreshing.
     */
    fun checkRefresh() {
        if (visibleHeight <= 0) return

        if (refreshState == STATE_NORMAL) {
            smoothScrollTo(0)
            refreshState = STATE_DONE
        } else if (refreshState == STATE_RELEASE_TO_REFRESH) {
            setState(STATE_REFRESHING)
        }
    }

    /**
     * Unlike setState, this has no same-state check, so the listener fires again even when the
     * header is already refreshing.
     */
    fun setRefreshing() {
        refreshState = STATE_REFRESHING
        imageArrow.visibility = View.GONE
        textLastRefreshTime.visibility = View.GONE
        imageRefreshing.visibility = View.VISIBLE
        startRefreshingAnimation()
        textTip.setText(R.string.refreshing)
        // Holds the header open at a ninth of the screen height, for example 1920 / 9 = 213px.
        smoothScrollTo(getScreenHeight() / 9)
        if (pullToRefreshListener != null) {
            pullToRefreshListener!!.onRefresh()
        }
    }

    fun startRefreshingAnimation() {
        // The previous spinner animator is cancelled first, so repeated starts do not stack update
        // listeners on the same image.
        animator?.cancel()
        // Each turn runs from the current angle to 360 degrees past it. It is linear, lasts one
        // second and repeats until ended.
        animator = ValueAnimator.ofFloat(imageRefreshing.rotation, imageRefreshing.rotation + 360)
        with(animator) {
            this!!.duration = 1000
            interpolator = TimeInterpolator { it }
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { imageRefreshing.rotation = it.animatedValue as Float }
            start()
        }
    }

    //设置状态
    fun setState(state: Int) {
        // Repeating the current state is ignored. DONE and FAIL apply only while REFRESHING, and
        // any other state value falls through with no effect.
        if (refreshState == state) return
        when (state) {
            STATE_REFRESHING -> {
                refreshState = state
                imageArrow.visibility = View.GONE
                textLastRefreshTime.visibility = View.GONE
                imageRefreshing.visibility = View.VISIBLE
                startRefreshingAnimation()
                textTip.setText(R.string.refreshing)
                smoothScrollTo(getScreenHeight() / 9)
                if (pullToRefreshListener != null) {
                    pullToRefreshListener!!.onRefresh()
                }
            }

            STATE_DONE -> {
                if (refreshState == STATE_REFRESHING) {
                    refreshState = state
                    animator!!.end()
                    imageRefreshing.visibility = View.GONE
                    textTip.setText(R.string.refresh_success)
                    // This time is shown as a relative label the next time onMove drops below the
                    // limit.
                    lastRefreshDate = Date()
                    smoothScrollTo(0)
                }
            }

            STATE_FAIL -> {
                if (refreshState == STATE_REFRESHING) {
                    refreshState = state
                    imageRefreshing.visibility = View.GONE
                    imageArrow.visibility = View.VISIBLE
                    textTip.setText(R.string.refresh_fail)
                    animator!!.end()
                    smoothScrollTo(0)
                }
            }
        }
    }

    fun setRefreshComplete() {
        setState(STATE_DONE)
    }

    fun setRefreshFail() {
        setState(STATE_FAIL)
    }

    fun setPullToRefreshListener(pullToRefreshListener: PullToRefreshListener) {
        this.pullToRefreshListener = pullToRefreshListener
    }

    /**
     * The value is read from and written to the content's layout params. The setter clamps
     * negatives to 0 and reassigns the params so the view lays out again.
     */
    var visibleHeight: Int
        get() {
            val lp = refreshContentView.layoutParams as LayoutParams
            return lp.height
        }
        set(height) {
            var h = height
            if (h < 0) h = 0
            val lp = refreshContentView.layoutParams as LayoutParams
            lp.height = h
            refreshContentView.layoutParams = lp
        }

    /**
     * Each call starts its own 200ms animator from the arrow's current angle to the target angle.
     */
    private fun rotationAnimator(rotation: Float) {
        val animator = ValueAnimator.ofFloat(imageArrow.rotation, rotation)
        animator.duration = 200
        animator.addUpdateListener { animation -> imageArrow.rotation = animation.animatedValue as Float }
        animator.start()
    }

    /**
     * This animates the height over 300ms through visibleHeight, so each frame is clamped at 0 and
     * triggers a relayout.
     */
    private fun smoothScrollTo(destHeight: Int) {
        val animator = ValueAnimator.ofInt(visibleHeight, destHeight)
        animator.duration = 300
        animator.addUpdateListener { animation -> visibleHeight = animation.animatedValue as Int }
        animator.start()
    }
}
