/*
 * Shows the process flow image for a task detail page, fetched as a bitmap from the OUT_FLOW_URL
 * entry of the argument map stored under data. initView inflates the layout. loadData then starts
 * a Glide request whose custom target puts the result into a zoomable image view.
 */
package com.mitemex.hangzhoubanshi.service.taskshowdetail

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseFragment
import com.mitemex.hangzhoubanshi.domain.bean.ItemTabsMessage
import com.mitemex.hangzhoubanshi.tool.views.ZoomImageView
import com.umeng.analytics.MobclickAgent

/**
 * 展示办事指南
 *
 */
class FlowFragment:BaseFragment() {

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("FlowFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("FlowFragment")

    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
        //最开始就加载View，然后初始化完全在loadData中进行
        /**
         * Fragment View初始化，子类在此完成视图加载。
         */
        mRootView = inflater?.inflate(R.layout.fragment_flow, container, false)
    }
    override fun loadData() {
        // Set before the argument checks, so it is true even when nothing is loaded.
        mIsInited = true

        if (arguments == null) {
            return
        }
        if (arguments!!.get("data")!=null){
            val data = arguments!!.get("data")
            // Expects a LinkedHashMap keyed by tab code; any other type here throws
            // ClassCastException.
            val map = data as LinkedHashMap<String, ItemTabsMessage>
            // A load starts only when the key is present, and its value is used as the load
            // source.
            if (map.get("OUT_FLOW_URL") != null){
                // A custom target passes the decoded bitmap to the ZoomImageView through
                // setImageBitmap, instead of letting Glide set it on the view directly.
                val target: Target<Bitmap> = object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Safe calls mean that if the fragment's view is gone when the load
                        // finishes, the bitmap is dropped.
                        view?.findViewById<ZoomImageView>(R.id.outFlowUrl)?.setImageBitmap(resource)

                    }
                }
                //显示一个占位图
                Glide.with(activity!!)
                    .asBitmap()
                    .load(map.get("OUT_FLOW_URL")!!.value)
                    .placeholder(R.mipmap.item_background_img)
                    .into(target)
            }

        }
    }
}
