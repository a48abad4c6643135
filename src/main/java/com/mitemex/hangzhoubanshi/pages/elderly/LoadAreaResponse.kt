/*
 * Caches the loaded area list in CommonUtil and picks the current area from it by matching the
 * located area name.
 */
package com.mitemex.hangzhoubanshi.pages.elderly

import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.LocalApiResponse
import com.mitemex.hangzhoubanshi.pages.area.AreaBean
import com.mitemex.hangzhoubanshi.tool.location.LocationAPI
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil

class LoadAreaResponse(private val activity: MainElderlyActivity) :
    LocalApiResponse<List<AreaBean>>(activity) {

    override fun success(data: List<AreaBean>?) {
        if (data != null && !data.isNullOrEmpty()) {
            CommonUtil.mapAreaList.clear()
            CommonUtil.mapAreaList.addAll(data)
            // With no located name, the first area becomes current; otherwise each match
            // overwrites CommonUtil.areaBean, so the last matching area wins and no match leaves
            // the previous value in place.
            if (LocationAPI.areaName == "") {
                CommonUtil.areaBean = data[0]
            } else {
                for (bean in CommonUtil.mapAreaList) {
                    if (bean.areaName == LocationAPI.areaName) {
                        CommonUtil.areaBean = bean
                    }
                }
            }
        }
    }

    override fun failure(apiError: ApiError) {

    }
}
