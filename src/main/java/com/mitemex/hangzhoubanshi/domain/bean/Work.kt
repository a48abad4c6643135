/*
 * Serializable node that links to another Work through child, so instances can form a chain, with
 * isExpan starting false.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class Work :Serializable{
    /**
     * position : 0
     * type : 0
     * isExpan : false
     */

    var position: Int? = 0
    var type: Int = 0
    var isExpan: Boolean = false
    var item: WorkBean?=null
    var child: Work?=null
}
