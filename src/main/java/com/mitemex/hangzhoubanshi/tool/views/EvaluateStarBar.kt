/*
 * Builds a row of five clickable star images. setStar updates rating and redraws every star. A
 * click calls setStar and then notifies the listener with the bar's tag. rating starts at 0.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.mitemex.hangzhoubanshi.R

/**
 * 可点选的五星评分条：点第 n 颗星即评 n 星，rating 为整星数，评分变化时回调 OnRatingListener
 */
class EvaluateStarBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** 评分变化：bindObject 为评分条的 tag，ratingCount 为星数，content 为所点星的描述（如“3星”） */
    fun interface OnRatingListener {
        fun onRating(bindObject: Any?, ratingCount: Int, content: String)
    }

    private val stars = ArrayList<ImageView>()
    private var listener: OnRatingListener? = null

    var rating: Int = 0
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // 32dp and 8dp are converted to pixels by screen density. At density 3, stars are 96px
        // wide with 24px margins on each side.
        val size = (32 * resources.displayMetrics.density).toInt()
        val gap = (8 * resources.displayMetrics.density).toInt()
        for (i in 1..5) {
            val star = ImageView(context)
            star.contentDescription = "${i}星"
            star.setOnClickListener {
                setStar(i)
                // setStar runs first, so rating already equals i inside onRating. Calling setStar
                // directly does not notify the listener.
                listener?.onRating(tag, i, star.contentDescription.toString())
            }
            addView(star, LayoutParams(size, size).apply { setMargins(gap, 0, gap, 0) })
            stars.add(star)
        }
        setStar(0)
    }

    fun setStar(count: Int) {
        // Counts outside the range are clamped to 0..5: setStar(7) lights all five stars and
        // setStar(-1) lights none.
        rating = count.coerceIn(0, stars.size)
        for (i in stars.indices) {
            // Stars whose index is below rating use the "on" image, so a rating of 3 lights
            // indices 0 to 2.
            stars[i].setImageResource(if (i < rating) R.drawable.evalpay_star_on else R.drawable.evalpay_star_off)
        }
    }

    fun setOnRatingListener(listener: OnRatingListener?) {
        this.listener = listener
    }
}
