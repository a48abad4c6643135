/*
 * Serializable wrapper holding one nullable detail URL string.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class MineUrl :Serializable{
    var detailUrl:String? = null // 详情地址
}
