/*
 * Router callback for the elderly main activity that only reacts to a route that cannot be
 * resolved; the other hooks do nothing.
 */
package com.mitemex.hangzhoubanshi.pages.elderly

import android.content.Context
import android.net.Uri

import com.github.mzule.activityrouter.router.RouterCallback
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool

class ToWhereCallback(private val url: String, private val activity: MainElderlyActivity) : RouterCallback {
    override fun notFound(context: Context, uri: Uri) {
        // An empty url gives no toast, so a missing link fails silently.
        if (url.isNotEmpty()) {
            ToastTool.showToastInfo(activity, "未找到路径")
        }
    }

    override fun afterOpen(context: Context, uri: Uri) {
    }

    override fun beforeOpen(context: Context?, uri: Uri?): Boolean {
        return false
    }

    override fun error(context: Context, uri: Uri, e: Throwable) {
    }
}
