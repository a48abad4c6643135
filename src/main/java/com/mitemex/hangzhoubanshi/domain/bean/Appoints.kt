/*
 * Serializable holder for one appointable item's ids, names and address; the ids default to 0 and
 * the texts to null.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class Appoints : Serializable {
        var groupId: Int = 0
        var appointItemId: Int = 0
        var itemName: String? = null
        var catalogName: String? = null
        var address: String? = null
        var catalogId: Int = 0
    }
