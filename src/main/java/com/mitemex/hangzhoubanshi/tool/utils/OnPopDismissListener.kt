/*
 * Callback for a choice popup that closes without a selection.
 */
package com.mitemex.hangzhoubanshi.tool.utils

/**
 * 选择弹窗未做选择就关闭时回调
 */
interface OnPopDismissListener {
    fun onPopDismiss()
}
