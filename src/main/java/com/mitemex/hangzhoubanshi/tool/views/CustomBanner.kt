/*
 * A Banner that remembers the last position passed to onPageSelected and returns it from
 * coustomPosition. It holds 1 until a page is selected.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.content.Context
import android.util.AttributeSet
import com.youth.banner.Banner

/**
 * 记录当前页位置的轮播图，位置与轮播内部一致（从1开始）
 */
class CustomBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Banner(context, attrs) {

    private var currentPosition = 1

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        currentPosition = position
    }

    fun coustomPosition(): Int = currentPosition
}
