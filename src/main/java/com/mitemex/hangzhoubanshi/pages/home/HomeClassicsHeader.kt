/*
 * Adjusts the inherited refresh header's layout gravity and text color in its initializer;
 * everything else comes from MyRefreshHeader.
 */
package com.mitemex.hangzhoubanshi.pages.home

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import com.mitemex.hangzhoubanshi.tool.views.MyRefreshHeader

/**
 * 首页下拉刷新头：白色文字，内容贴在头部底部（头部背景由首页设置）
 */
class HomeClassicsHeader(context: Context) : MyRefreshHeader(context) {

    init {
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        mHeaderText.setTextColor(Color.WHITE)
    }
}
