package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * A department of a work category; its id opens the department's work list.
 */
class DepartmentBean : Serializable {
    var id: Int = 0
    var areaName: String? = null
}
