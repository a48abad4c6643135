/*
 * Router callback for a url opened from MainActivity. It reacts only when no route is found, by
 * showing a toast, and does nothing on before-open, after-open and error events.
 */
package com.mitemex.hangzhoubanshi.pages.main

import android.content.Context
import android.net.Uri
import com.github.mzule.activityrouter.router.RouterCallback
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool

/**
 * 路由跳转结果回调
 */
class MainActivityToWhere(private val url: String, private val activity: MainActivity) :
    RouterCallback {
    override fun beforeOpen(context: Context?, uri: Uri?): Boolean {
        return false
    }

    override fun afterOpen(context: Context, uri: Uri) {
    }

    override fun notFound(context: Context, uri: Uri) {
        // An empty url gets no toast, so a blank link fails silently.
        if (url.isNotEmpty()) {
            ToastTool.showToastInfo(activity, "未找到路径")
        }
    }

    override fun error(context: Context, uri: Uri, e: Throwable) {
    }
}
