package com.mitemex.hangzhoubanshi.mine.bean

import java.io.Serializable

/**
 * An application shown at the top of the "mine" page: name, icon and the address it opens.
 */
class MineApplicationBean : Serializable {
    var name: String? = null
    var iconUrl: String? = null
    var jumpUrl: String = ""
}
