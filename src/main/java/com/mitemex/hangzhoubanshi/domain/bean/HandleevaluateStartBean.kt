package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * A field of a MineTask case record.
 */
class HandleevaluateStartBean : Serializable {
    var value: String? = null
}
