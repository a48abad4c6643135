package com.mitemex.hangzhoubanshi.tool.event

import java.io.Serializable

/**
 * An appointment place (hall). status 0 means it can be booked.
 */
class AddressType : Serializable {
    var id: String? = null
    var name: String? = null
    var status: Int = 0
}
