/*
 * Holds a title and an optional list of AddressType entries.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import com.mitemex.hangzhoubanshi.tool.event.AddressType

class WorkAppointmentBean {
    var titleName = ""
    var addressTypeList: List<AddressType>? = null
}
