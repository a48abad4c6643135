/*
 * A serializable pair of two nullable strings, dataChiper and value, both null by default.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class HtmlAutoData : Serializable {
    var dataChiper: String? = null

    var value: String? = null
}
