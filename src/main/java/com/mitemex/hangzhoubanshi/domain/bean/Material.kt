/*
 * Serializable wrapper around one nullable list of MaterialList entries, null until set.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * 材料
 */
class Material : Serializable {
    var list: ArrayList<MaterialList>?=null
}
