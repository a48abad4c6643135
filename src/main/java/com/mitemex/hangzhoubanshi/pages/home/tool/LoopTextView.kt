/*
 * Shows notice titles in a ViewFlipper that slides each one in from the bottom and rotates them
 * every four seconds. setData rebuilds all flipper children from the given list. A double click on
 * the shown notice passes the matching data entry to the listener set through setListener.
 */
package com.mitemex.hangzhoubanshi.pages.home.tool

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.mitemex.hangzhoubanshi.DoubleClick
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.onDoubleClick
import com.mitemex.hangzhoubanshi.pages.home.bean.LoopTextData

class LoopTextView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {
    private var listener: OnNoticeListener? = null
    private val flipperView: ViewFlipper
    /**
     * Kept in the same order as the flipper children, so a child index is also an index into this
     * list.
     */
    private val datas = mutableListOf<LoopTextData>()

    init {
        val inflate = View.inflate(context, R.layout.layout_notice_flipper, null)
        flipperView = inflate.findViewById(R.id.vf_notice_info)
        //设置动画
        flipperView.setInAnimation(context, R.anim.anim_notice_bottom_in)
        flipperView.setOutAnimation(context, R.anim.anim_notice_bottom_out)
        addView(inflate)
    }

    private fun buildNewsView(notice: LoopTextData): View {
        val inflate = View.inflate(context, R.layout.layout_notice_info, null)
        val tvContent = inflate.findViewById<TextView>(R.id.tv_notice_desc)
        tvContent.text = notice.title
        inflate.onDoubleClick(DoubleClick {
            // Finds the data through the flipper's current child, not the notice captured here.
            // The index is -1 when there is no current child, and then nothing is reported; with
            // no listener set, the click is ignored.
            var index = flipperView.indexOfChild(flipperView.currentView)
            if (index >= 0 && datas.size > 0 && datas.size > index) {
                listener?.clickNotice(datas[index])
            } else if (index >= 0 && datas.size > 0 && datas.size == index) {
                listener?.clickNotice(datas[--index])
            }
        })
        return inflate
    }

    fun setData(data: List<LoopTextData>) {
        // Both the list and the children are cleared first, so repeated calls replace the notices
        // instead of appending.
        datas.clear()
        flipperView.removeAllViews()
        datas.addAll(data)
        for (notice in data) flipperView.addView(buildNewsView(notice))
        // A single notice stays still instead of flipping to itself.
        if (datas.size == 1) {
            flipperView.stopFlipping()
            return
        }
        flipperView.flipInterval = 4000
        flipperView.startFlipping()
    }

    fun setListener(onNoticeListener: OnNoticeListener) {
        this.listener = onNoticeListener
    }

    interface OnNoticeListener {
        fun clickNotice(notice: LoopTextData)
    }
}
