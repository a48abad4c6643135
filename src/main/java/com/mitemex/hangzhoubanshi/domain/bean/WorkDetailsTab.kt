/*
 * Pairs an optional ItemTabs view with a collected flag that starts at -1.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class WorkDetailsTab : Serializable {
    var simpleView: ItemTabs? = null

    var isCollected: Int = -1 // 是否收藏

}
