/*
 * Shows a plain message through the ToastUtils instance. A null context, a null message or an
 * empty message shows nothing.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.content.Context

/**
 * 普通提示：使用 [ToastUtils] 的自定义吐司，不带图标
 */
object ToastTool {

    fun showToastInfo(context: Context?, msg: String?) {
        if (context == null || msg.isNullOrEmpty()) return
        ToastUtils.getInstance(context)?.showMsg(msg, 0, 2000)
    }
}
