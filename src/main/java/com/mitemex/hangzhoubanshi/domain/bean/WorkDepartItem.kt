package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * A work category with the departments that handle it.
 */
class WorkDepartItem : Serializable {
    var categoryName: String? = null
    var department: ArrayList<DepartmentBean>? = null
}
