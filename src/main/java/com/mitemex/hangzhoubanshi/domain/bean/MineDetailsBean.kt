package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * An entry of the "mine" page's service grid (an http page or an app: route).
 */
class MineDetailsBean : Serializable {
    var id: String = ""
    var applicationName: String? = null
    var iconUrl2: String? = null
    var jumpUrl: String = ""
    var component: String? = null
}
