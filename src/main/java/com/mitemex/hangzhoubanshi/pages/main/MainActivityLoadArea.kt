/*
 * Stores the fetched area list in CommonUtil.mapAreaList and picks CommonUtil.areaBean from it,
 * matching the located area name when one is known. Null, empty or failed results leave both
 * values untouched.
 */
package com.mitemex.hangzhoubanshi.pages.main

import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.LocalApiResponse
import com.mitemex.hangzhoubanshi.pages.area.AreaBean
import com.mitemex.hangzhoubanshi.tool.location.LocationAPI
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil

/**
 * 获取区域信息
 */
class MainActivityLoadArea(private val activity: MainActivity) :
    LocalApiResponse<List<AreaBean>>(activity) {
    override fun failure(apiError: ApiError) {
    }

    override fun success(data: List<AreaBean>?) {
        if (data != null && data.isNotEmpty()) {
            CommonUtil.mapAreaList.clear()
            CommonUtil.mapAreaList.addAll(data)
            // With no located name, the first area is used. Otherwise the loop does not stop
            // early, so it keeps the last area whose name matches. If none matches, the previous
            // areaBean stays.
            if (LocationAPI.areaName == "") {
                CommonUtil.areaBean = data[0]
            } else {
                CommonUtil.mapAreaList.forEach {
                    if (it.areaName == LocationAPI.areaName) {
                        CommonUtil.areaBean = it
                    }
                }
            }
        }
    }
}
