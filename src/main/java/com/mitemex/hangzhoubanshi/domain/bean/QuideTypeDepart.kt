package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * A department to filter the service guides by.
 */
class QuideTypeDepart : Serializable {
    var id: Int = 0
    var name: String? = null
}
