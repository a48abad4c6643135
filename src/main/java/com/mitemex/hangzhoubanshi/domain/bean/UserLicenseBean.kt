/*
 * Serializable license record whose six string properties, from custUserId through status, all
 * start null.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class UserLicenseBean:Serializable {
    var custUserId: String?=null
    var data: String?=null
    var id: String?=null
    var licenseNo: String?=null
    var licenseType: String?=null
    var status: String?=null

}
