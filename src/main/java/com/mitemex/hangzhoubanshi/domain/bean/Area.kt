/*
 * Serializable area record linked to a parent through parentid, with a Boolean isCheck flag.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class Area (var id: Long,
            var name: String? = null,
            var parentid: Long,
            var backurl: String? = null,
            var type: Int,
            var isCheck: Boolean
) : Serializable {

}
