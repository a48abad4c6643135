/*
 * Serializable tag entry carrying id, name and type from the tag list, plus a mutable selection
 * flag that the adapter toggles; id and type are -1 until set.
 */
package com.mitemex.hangzhoubanshi.pages.home

import java.io.Serializable

class InterestPointBean: Serializable {

    var id: Int = -1
    var tagName: String = ""
    var tagType: Int = -1
    var isSelected: Boolean = false
}
