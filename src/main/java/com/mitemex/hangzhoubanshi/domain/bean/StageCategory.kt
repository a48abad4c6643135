/*
 * Mutable category record whose fields default to zero or empty text.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class StageCategory {

    var categoryId: Int = 0
    var categoryName: String = ""
    var status: Int = 0
    var remark: String = ""
    var horizontalNum: Int = 0
    var verticalNum: Int = 0
}
