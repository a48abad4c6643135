/*
 * Serializable auth, sign and cipher values plus an optional overdue time, all starting null.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class UserInfo:Serializable {
    var auth: String?=null
    var sign: String?=null
    var cipherAuth: String?=null
    var overdueTime: Long?=null
}
