/*
 * Pairs a text label with its index, and both stay mutable after construction.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class SheetBean(text: String, index: Int): Serializable {
    var text = text
    var index = index
}
