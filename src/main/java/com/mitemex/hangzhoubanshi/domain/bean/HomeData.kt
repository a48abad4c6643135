/*
 * Groups the home screen's service pages and stage entries; both lists start empty, so neither is
 * null.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import com.mitemex.hangzhoubanshi.pages.home.bean.HomeStageBean

class HomeData {
    var workdata : ArrayList<ServicePagerBean> = ArrayList<ServicePagerBean>()
    var data : List<HomeStageBean> = ArrayList<HomeStageBean>()
}
