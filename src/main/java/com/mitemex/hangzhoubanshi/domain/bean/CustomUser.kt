package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * The logged-in user's profile, as returned by getuserByToken and kept in App.userInfo.
 * level 3 means real-name verified; certType "0".."12" names the kind of certificate.
 */
class CustomUser : Serializable {
    var custUserId: Long? = null
    var custName: String? = null
    var userName: String? = null
    var mobile: String? = null
    var passwd: String? = null
    var setPassword: Boolean = false
    var headPic: String? = null
    var sex: String? = null
    var level: Int = 0
    var realLevel: String? = null
    var certType: String? = null
    var certNo: String? = null
    var detailCertNo: String? = null
    var identityType: String? = null
    var privType: String? = null
    var companyLegRep: String? = null
    var attnIDNo: String? = null
}
