/*
 * Delegates to ToastTool.showToastInfo unchanged, passing the nullable context and message
 * straight through.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice.cityroute

import android.content.Context
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool

/**
 * 提示：与 [ToastTool] 相同的吐司
 */
object ToastUtil {

    fun show(context: Context?, msg: String?) {
        ToastTool.showToastInfo(context, msg)
    }
}
