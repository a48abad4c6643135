package com.mitemex.hangzhoubanshi.tool.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/**
 * 五星评分条，setStar 设置显示的星数（可为半星）；默认只读，设置了 [OnRatingListener] 后可点选整星，
 * 每次改变评分都回调监听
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

    fun setStar(star: Int) {
        setStar(star.toFloat())
    }

    /**
     * 评分监听：bindObject 为评分条的 tag，ratingCount 为星数，content 为评分条的内容描述
     */
    fun interface OnRatingListener {
        fun onRating(bindObject: Any?, ratingCount: Int, content: CharSequence?)
    }

    fun setOnRatingListener(listener: OnRatingListener) {
        setIsIndicator(false)
        stepSize = 1f
        onRatingBarChangeListener = OnRatingBarChangeListener { _, rating, _ ->
            listener.onRating(tag, rating.toInt(), contentDescription)
        }
    }
}
