/*
 * A small-style RatingBar fixed to five stars in half steps and set as an indicator, so touches do
 * not change it. setStar only sets rating, and RatingBar rounds it to the step: 3.7 shows as 3.5
 * stars.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/**
 * 只读的五星评分条，setStar 设置显示的星数（可为半星）
 */
class MyRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.ratingBarStyleSmall
) : RatingBar(context, attrs, defStyleAttr) {

    init {
        numStars = 5
        stepSize = 0.5f
        setIsIndicator(true)
    }

    fun setStar(star: Float) {
        rating = star
    }
}
