package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * The user's shipping addresses as getAllUserAddress returns them.
 */
class AddressBean : Serializable {
    var shippingAddressList: ArrayList<Address>? = null
}
