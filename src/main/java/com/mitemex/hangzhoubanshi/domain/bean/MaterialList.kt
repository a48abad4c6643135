package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * A material to hand in, with its detail lines.
 */
class MaterialList : Serializable {
    var name: String? = null
    var detail: ArrayList<MaterialDetail>? = null
}
