package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * A material of a matter's guide, with its detail lines.
 */
class WorkMaterial : Serializable {
    var name: String? = null
    var detail: ArrayList<MaterialDetail>? = null
}
