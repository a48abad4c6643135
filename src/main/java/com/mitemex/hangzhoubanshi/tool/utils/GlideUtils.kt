/*
 * Loads a URL into an ImageView with Glide, using a placeholder chosen by the caller and
 * optionally skipping animation.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

object GlideUtils {
    fun load(context: Context, view: ImageView, url: String, placeHolder: Int, dontAnimate: Boolean) {
        val options = RequestOptions.placeholderOf(placeHolder)
        if (dontAnimate) {
            // dontAnimate changes this options object in place, so its return value need not be
            // kept.
            options.dontAnimate()
        }
        Glide.with(context).load(url).apply(options).into(view)
    }
}
