package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * A matter the user has collected: the matter's itemId and its department.
 */
class MineCollect : Serializable {
    var itemId: Long = 0
    var deptId: Long = 0
}
