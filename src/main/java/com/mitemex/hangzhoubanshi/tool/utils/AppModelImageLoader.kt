/*
 * Banner image loader built on Glide. Each banner path must be a BannerBean. Its bannerUrl is
 * loaded with a placeholder, no animation and corners rounded by a radius of 10 pixels, and its
 * bannerName becomes the view's content description. Nothing is done if the context, path or image
 * view is null.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.BannerBean
import com.youth.banner.loader.ImageLoader

class AppModelImageLoader : ImageLoader() {
    @SuppressLint("CheckResult")
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {


        context?.run {
            path?.run {
                imageView?.run {
                    // The cast throws ClassCastException if the banner is given items that are not
                    // BannerBean.
                    val bannerBean: BannerBean = path as BannerBean
                    // 圆角处理
                   var options = RequestOptions.bitmapTransform(RoundedCorners(10))
                    Log.i("displayImage", "url:"+bannerBean.bannerUrl)
                    Glide.with(context)
                       .load(bannerBean.bannerUrl)
                       .apply(
                          RequestOptions.placeholderOf(R.mipmap.item_background_img)
                             .dontAnimate()
                       )
                       .apply(options)
                       .into(this)
                    // The content description lets accessibility services announce the banner's
                    // name.
                    imageView?.contentDescription = bannerBean.bannerName
                }
            }
        }
    }
}
