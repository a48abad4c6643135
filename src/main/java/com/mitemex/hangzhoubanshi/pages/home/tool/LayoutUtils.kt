/*
 * Converts design units to pixels by screen width and caches a Glide rounded-corner transform
 * built from them.
 */
package com.mitemex.hangzhoubanshi.pages.home.tool

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.mitemex.hangzhoubanshi.App

object LayoutUtils {
    private val SCREEN_WIDTH = App.instance.resources.displayMetrics.widthPixels//屏幕像素
    private const val ROUND_CORNER_RADIUS = 16 //圆角
    /**
      *适配：这里使用ui切图尺寸进行换算
     *return 基于ui设计的尺寸
     * */
    fun pt2px(pt:Int):Float{
        // Scales against a 750-unit design width; on a 1080-pixel screen, pt 16 gives 1080*16/750
        // = 23.04.
        return SCREEN_WIDTH*(pt/750.0f)
    }

    private var options: RequestOptions? = null
    /**图片圆角*/
    fun roundCornerOptions():RequestOptions?{
        // Built on the first call and reused after; with the 16-unit radius, a 1080-pixel screen
        // gets 23-pixel corners.
        if (options==null) options = RequestOptions.bitmapTransform(RoundedCorners(pt2px(ROUND_CORNER_RADIUS).toInt()))
        return options
    }

}
