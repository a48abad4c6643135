/*
 * Serializable holder; catalogId defaults to 0, while catalogName and areaId start null.
 */
package com.mitemex.hangzhoubanshi.tool.event

import java.io.Serializable

class AppointmentType: Serializable {
    var catalogId: Int = 0
    var catalogName: String? = null
    var areaId: Int? = null
}
