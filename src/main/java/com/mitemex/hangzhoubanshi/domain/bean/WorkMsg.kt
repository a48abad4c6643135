/*
 * Describes one pushed message. Every constructor property defaults to null except data, a
 * non-null Any with no default, so every caller must pass it.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class WorkMsg(
   var createTime: String? = null,
   var modifyTime: String? = null,
   var pushId: Int? = null,
   var title: String? = null,
    var content: String? = null,
    var type: String? = null,
    var twoType: String? = null,
    var pushTime: String? = null,
    var pictureUrl: String? = null,
    var httpUrl: String? = null,
    var status: Int? = null,
    var readStatus: Int? = null,
    var data: Any
) : Serializable
