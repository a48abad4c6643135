/*
 * Mutable appointment record with item, department, contact and address, where createTime is a
 * Long but appointmentDate stays a String.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class AppointListBean {
    var id: Int = 0
    var createTime: Long = 0
    var itemName: String = ""
    var phone: String = ""
    var status: Int = 0
    var depName: String = ""
    var name: String = ""
    var appointmentDate: String = ""
    var appointmentAddress: String = ""
}
