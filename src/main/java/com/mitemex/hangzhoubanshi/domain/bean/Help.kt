/*
 * Holds one help question with its title, answer text and creation time.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class Help : Serializable {
    var prombleId: String? = null
    var prombleTitle: String? = null
    var interpretation: String? = null
    var createTime: String? = null
    /**
     * Declared nullable though it starts as false.
     */
    var isSelect: Boolean? = false
}
