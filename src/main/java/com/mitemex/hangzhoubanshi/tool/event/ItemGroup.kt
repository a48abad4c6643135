package com.mitemex.hangzhoubanshi.tool.event

import java.io.Serializable

/**
 * A group of appointment items; its groupId asks for the dates that can be booked.
 */
class ItemGroup : Serializable {
    var groupId: Int? = null
}
