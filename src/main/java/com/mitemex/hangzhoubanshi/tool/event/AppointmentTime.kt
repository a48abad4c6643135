/*
 * Serializable holder of appointment time fields; every field starts null except access, which
 * starts false.
 */
package com.mitemex.hangzhoubanshi.tool.event

import java.io.Serializable

class AppointmentTime: Serializable {
    var dateTime: String? = null
    var nums: Int?= null
    var access = false
    var time: String? = null
    var ampm: String? = null
    var id: String? = null
}
