package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * An application in the user's collection. appStatus is the app's status code (0 usable).
 */
class MineNewBean : Serializable {
    var applicationId: Int? = null
    var applicationName: String? = null
    var iconUrl2: String? = null
    var jumpUrl: String? = null
    var component: String? = null
    var appStatus: Int? = 0
}
