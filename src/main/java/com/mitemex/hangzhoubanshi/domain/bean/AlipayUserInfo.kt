/*
 * Serializable holder for a user's Alipay account details, where every field is a non-null String
 * that starts empty.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class AlipayUserInfo : Serializable {
    var certNo: String = ""
    var alipayMobile: String = ""
    var createTime: String = ""
    var sex: String = ""
    var userName: String = ""
    var userId: String = ""
    var custUserId: String = ""
}
