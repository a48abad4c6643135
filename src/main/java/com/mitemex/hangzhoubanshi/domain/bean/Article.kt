/*
 * Serializable article record whose fields are all mutable and start as null or 0. modifier is an
 * untyped Any?, and the times are Long values.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class Article : Serializable {

    var articleId: Int = 0
    var articleTitle: String? = null
    var articleContent: String? = null
    var coverPhotoUrl: String? = null
    var redirectUrl: String? = null
    var releaseTime: Long = 0
    var modifier: Any? = null
    var modifyTime: Long = 0
    var founder: String? = null
    var fillMan: String? = null
    var hotSpot: String? = null
    var summary: String? = null
    var backURL: String? = null
    var createTime: Long = 0
    var orderNo: Int = 0
    var timeAgo: String? = null

}
