package com.mitemex.hangzhoubanshi.pages.cityeye

import java.io.Serializable

/**
 * Desc : 群众眼本地bean
 * Name : CityEyeLocalBean
 */
class CityEyeLocalBean : Serializable {
    var columnId: Int = 0//栏目id
    /**
     * Serializing this bean also serializes each CityEyeNewsBean, so that class must stay
     * Serializable.
     */
    var list: List<CityEyeNewsBean>? = null//列表内容
}
