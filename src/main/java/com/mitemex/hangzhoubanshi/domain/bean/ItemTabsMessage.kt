package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * One section of a matter's guide: its title (name) and its content (value, text, HTML or a url).
 */
class ItemTabsMessage : Serializable {
    var name: String? = null
    var value: String? = null

    /**
     * Layout type for the guide list: 1 for a telephone section (its value lists the numbers,
     * comma separated), else 0.
     */
    fun getItemType(): Int {
        return if (name?.contains("电话") == true) 1 else 0
    }
}
