/*
 * Carousel image loader in which each slide's path is a CityEyeNewsBean. It picks the first
 * comma-separated part of cover, trimmed, or failing that the first imageList entry, and loads it
 * with Glide using a placeholder, no animation and rounded corners.
 */
package com.mitemex.hangzhoubanshi.pages.cityeye

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.mitemex.hangzhoubanshi.R
import com.youth.banner.loader.ImageLoader

/**
 * Desc : 轮播图
 * Name : CityEyeBannerLoader
 */
class CityEyeBannerLoader : ImageLoader() {
    /**
     * The cast throws if the carousel was given anything other than CityEyeNewsBean objects, which
     * CityEyeAdapter passes through setImages.
     */
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        // A null argument skips loading entirely. A cover of " a.jpg , b.jpg" yields "a.jpg".
        if (context != null && path != null && imageView != null) {
            //初始化
            val item: CityEyeNewsBean = path as CityEyeNewsBean
            //圆角
            val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(10)) //圆角10
            //默认数据
            var url = ""
            //先用封面
            //其次是长条
            if (item.cover != "") {
                //封面
                url = item.cover.split(",")[0].trim()
            } else if (item.imageList != null && item.imageList!!.size > 0) {
                //长条
                url = item.imageList!![0]
            }
            //设置图片
            Glide.with(context)
                    .load(url)
                    .placeholder(R.mipmap.item_background_img)//占位图片
                    .dontAnimate() //不使用动画
                    .apply(requestOptions)
                    .into(imageView!!)
        }
    }

}
