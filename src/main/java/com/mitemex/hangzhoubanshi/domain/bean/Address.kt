package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * A shipping address of the user. status "1" marks the default address.
 */
class Address : Serializable {
    var id: Int = 0
    var receiver: String? = null
    var mobile: String? = null
    var area: String? = null
    var address: String? = null
    var status: String? = null
}
