/*
 * Holds the fields of one tracking event (target url, component, page, service id and optional
 * view), filled by one constructor per source bean type. Fields keep their defaults of "" or 0
 * unless the bean supplies a non-null value.
 */
package com.mitemex.hangzhoubanshi.tool.statistic

import android.view.View
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.domain.bean.HotItemBean
import com.mitemex.hangzhoubanshi.domain.bean.NewServiceRightBean
import com.mitemex.hangzhoubanshi.domain.bean.TaskShowDetailS

class StatisticParam {
    //跳转目标
    var url = ""

    //当前用户停留的页面
    var component = ""

    //当前页面名
    var page = ""

    //服务id
    var appId = 0

    var view: View? = null

    /**
     * Only appId, page and view are set; component and url keep their empty defaults.
     */
    constructor(bean: TaskShowDetailS, page: String, view: View? = null) {
        appId = bean.applicationId
        this.view = view
        this.page = page

    }

    /**
     * With a view, id and jumpUrl are used; the constructor without a view reads redirectId and
     * redirectUrl instead.
     */
    constructor(bean: NewServiceRightBean.StageListBean.ExtraDataBean, page: String, view: View?) {
        bean.id?.let { appId = it }
        bean.component?.let { component = it }
        bean.jumpUrl?.let { url = it }
        this.view = view
        this.page = page
    }

    constructor(bean: NewServiceRightBean.StageListBean.ExtraDataBean, page: String) {
        bean.redirectId.let { appId = it }
        bean.component.let { component = it }
        bean.redirectUrl?.let { url = it }
        this.page = page
    }


    constructor(bean: HomeFrequentStage.LinkBannerListBean, page: String, view: View?) {
        // redirectId is converted with toInt() before being stored as appId.
        bean.redirectId?.let { appId = it.toInt() }
        bean.component?.let { component = it }
        bean.redirectUrl?.let { url = it }
        this.view = view
        this.page = page
    }


    constructor(bean: HomeFrequentStage, page: String, view: View?) {
        bean.redirectId?.let { appId = it.toInt() }
        bean.component?.let { component = it }
        bean.redirectUrl?.let { url = it }
        this.view = view
        this.page = page
    }

    constructor(bean: HotItemBean, page: String) {
        bean.appId?.let { appId = it }
        bean.component?.let { component = it }
        url = bean.bl.toString()
        this.page = page
    }
}
