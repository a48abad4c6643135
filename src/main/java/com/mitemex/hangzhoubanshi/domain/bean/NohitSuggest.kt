package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * A suggested matter shown when a search finds nothing: its name and its link (bl).
 */
class NohitSuggest : Serializable {
    var itemName: String? = null
    var bl: String? = null
}
