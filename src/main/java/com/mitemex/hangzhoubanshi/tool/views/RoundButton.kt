/*
 * Gives a button a pill-shaped background whose corner radius follows its height.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * 圆角按钮：背景是两端半圆的圆角矩形，背景色可由代码设置
 */
class RoundButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    private val roundBackground = GradientDrawable()

    init {
        // This is set after the superclass has applied its attributes, so it replaces any
        // background given in XML.
        background = roundBackground
    }

    /**
     * 设置按钮的背景色
     */
    fun setMBackgroundColor(color: Int) {
        roundBackground.setColor(color)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Half the height makes the ends semicircles; for example, a button 96 px tall gets a
        // radius of 48.
        roundBackground.cornerRadius = h / 2f
    }
}
