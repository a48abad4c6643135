package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * A common question of a matter's guide: title and HTML content.
 */
class WorkHelp : Serializable {
    var title: String? = null
    var content: String? = null
}
