package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * A field of a MineTask case record.
 */
class ItemBean : Serializable {
    var valueSel: String? = null
}
