package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * The guide categories of one kind (theme, person object or legal-person object).
 */
class HangyeClasstype : Serializable {
    var categoryList: ArrayList<WorkQuide>? = null
}
