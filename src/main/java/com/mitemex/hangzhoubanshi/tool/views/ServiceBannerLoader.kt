/*
 * Loads each banner item's picture into its slide for the Banner library; the item arrives as path
 * and must be an ExtraDataBean.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.NewServiceRightBean
import com.youth.banner.loader.ImageLoader

/**
 * 服务页轮播图加载：显示服务模板轮播项的 bannerUrl（圆角）
 */
class ServiceBannerLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        // Items of any other type, or a missing context or view, leave the slide untouched.
        val banner = path as? NewServiceRightBean.StageListBean.ExtraDataBean ?: return
        imageView.contentDescription = banner.bannerName
        // RoundedCorners takes pixels, so the radius is 10 px at any screen density.
        Glide.with(context).load(banner.bannerUrl)
            .placeholder(R.mipmap.item_background_img)
            .dontAnimate().apply(RequestOptions.bitmapTransform(RoundedCorners(10)))
            .into(imageView)
    }
}
