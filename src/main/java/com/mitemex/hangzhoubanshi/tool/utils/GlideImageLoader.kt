/*
 * Loads banner carousel images through Glide with a placeholder, no animation and rounded corners.
 * The banner calls displayImage for each item, which forwards to the companion loadImage so other
 * code can use the same styling without an instance.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.mitemex.hangzhoubanshi.R
import com.youth.banner.loader.ImageLoader

/**
 * 轮播图加载
 */
open class GlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        loadImage(context, path, imageView)
    }

    companion object {
        fun loadImage(context: Context, url: Any, imageView: ImageView) {
            // The radius 10 is in pixels, not dp.
            val options = RequestOptions.bitmapTransform(RoundedCorners(10))
            Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.item_background_img)
                .dontAnimate()
                .apply(options)
                .into(imageView)
        }
    }
}
