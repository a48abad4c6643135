/*
 * A header that always shows the caller's title instead of state text. Every state change and
 * every finish writes title back to the label, while the spinner behaviour comes from
 * MyRefreshHeader. onFinish returns 0, so the header closes with no pause for a result.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState

/**
 * 服务分类页的下拉头：显示调用方设置的标题（如“下拉继续浏览 上一分类”），不随刷新状态改变
 */
class MyRefreshWorkHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MyRefreshHeader(context, attrs) {

    /**
     * Empty until setTitle is called, so the first state change before that blanks the inherited
     * prompt.
     */
    private var title = ""

    fun setTitle(title: String) {
        this.title = title
        mHeaderText.text = title
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        mHeaderText.text = title
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // super stops and hides the spinner and writes the result text, which the next line
        // replaces at once.
        super.onFinish(refreshLayout, success)
        mHeaderText.text = title
        return 0
    }
}
