package com.mitemex.hangzhoubanshi.tool.statistic

import android.view.View

/**
 * 操作的封装类对象
 **/
data class ActionDO(
    var view: View? = null,
    var url: String? = "",
    //业务耗时
    var duration: Int? = 0,
    var component: String? = "",
    var title: String? = ""
)
