/*
 * Banner image loader that works like AppModelImageLoader: it loads the BannerBean's URL with
 * Glide using a placeholder and a 10-pixel corner radius. It also holds a StageListBean whose
 * extraData is read on every call while the content description is set. Null context, path or view
 * skips the whole call.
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
import com.mitemex.hangzhoubanshi.domain.bean.NewServiceRightBean
import com.youth.banner.loader.ImageLoader

/**
 * The same datas instance is consulted for every image this loader displays.
 */
class AppModelNewImageLoader(val datas: NewServiceRightBean.StageListBean) : ImageLoader() {


    @SuppressLint("CheckResult")
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {


        context?.run {
            path?.run {
                imageView?.run {
                    // Any path that is not a BannerBean throws ClassCastException here.
                    val bannerBean: BannerBean = path as BannerBean
                    // 圆角处理
                    var options = RequestOptions.bitmapTransform(
                        RoundedCorners(10)
                    )




                    Log.i("displayImage", "url:" + bannerBean.bannerUrl)
                    Glide.with(context)
                        .load(bannerBean.bannerUrl)
                        .apply(
                            RequestOptions.placeholderOf(R.mipmap.item_background_img)
                                .dontAnimate()
                        )
                        .apply(options)
                        .into(this)

                   // The !! throws NullPointerException when extraData is null, after the Glide
                   // request has already been started. Both branches set the description to
                   // bannerName.
                   if(datas.extraData!!.size>1){
                       imageView?.contentDescription =bannerBean.bannerName
                   }else{
                       imageView?.contentDescription =bannerBean.bannerName
                   }
                }
            }
        }
    }
}
