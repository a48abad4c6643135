/*
 * Displays one banner slide: the path it receives is treated as a HomeFrequentStage, and Glide
 * loads that stage's URL with rounded corners and a placeholder.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.youth.banner.loader.ImageLoader

class BannerImageLoader(val extraData: List<HomeFrequentStage>?) : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        if (imageView == null) {
            return
        } else {
            // Nothing loads when the context or extraData is null; both size branches below set
            // the same description.
            context?.let {
                extraData?.let { list ->
                    val stage = path as HomeFrequentStage
                    val options = RequestOptions.bitmapTransform(RoundedCorners(10))
                    if (list.size > 1) {
                        imageView.contentDescription = stage.bannerName
                    } else {
                        imageView.contentDescription = stage.bannerName
                    }
                    Glide.with(context).load(stage.bannerUrl)
                        .placeholder(R.mipmap.item_background_img)
                        .dontAnimate().apply(options).into(imageView) //设置图片圆角角度

                }


            }


        }
    }
}
