/*
 * Carries the same six fields as StageCategory, defaulting to zero or empty.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class StageCategoryBean {

    var categoryName: String = ""
    var categoryId: Int = 0
    var status: Int = 0
    var remark: String = ""
    var horizontalNum: Int = 0
    var verticalNum: Int = 0
}
