package com.mitemex.hangzhoubanshi.tool.views

import android.content.Context
import android.util.AttributeSet

/**
 * 圆角头像，按 RoundImageView 的圆角裁剪
 */
class CornerImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RoundImageView(context, attrs, defStyleAttr)
