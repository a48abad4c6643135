/*
 * Banner image loader: it draws each banner entry as a rounded-corner image through Glide, over a
 * placeholder, and sets the view's content description from the entry's bannerName. The stage
 * passed to the constructor is only used to check the size of its extraData.
 */
package com.mitemex.hangzhoubanshi.pages.model

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.NewServiceRightBean
import com.youth.banner.loader.ImageLoader

class NewModelImageLoader(val datas: NewServiceRightBean.StageListBean) : ImageLoader() {

    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        // If any argument is null, nothing is drawn.
        if ((context != null) && (path != null) && (imageView != null)) {
            // Corner radius of 10 pixels.
            val options = RequestOptions.bitmapTransform(RoundedCorners(10))
            // Throws ClassCastException unless the banner is fed ExtraDataBean items.
            val bean = path as NewServiceRightBean.StageListBean.ExtraDataBean
            Glide.with(context)
                    .load(bean.bannerUrl)
                    .placeholder(R.mipmap.item_background_img)
                    .dontAnimate()
                    .apply(options)
                    .into(imageView)
            // datas.extraData must be non-null here, or the !! throws.
            if (datas.extraData!!.size > 1) {
                imageView.contentDescription =  bean.bannerName
            } else {
                imageView.contentDescription = bean.bannerName
            }
        }
    }
}
