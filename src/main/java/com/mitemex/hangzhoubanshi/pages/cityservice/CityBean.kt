/*
 * Holds one serializable city application entry: its id, name, remark, jump URL, component and
 * optional CityConfigMap.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import java.io.Serializable

class CityBean : Serializable {
    var applicationId: Int = 0
    var applicationName: String = ""
    var remark: String = ""
    var jumpUrl: String = ""
    var component: String = ""
    var configMap: CityConfigMap? = null
}
