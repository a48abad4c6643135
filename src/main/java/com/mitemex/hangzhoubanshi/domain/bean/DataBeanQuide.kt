/*
 * Holds search word lists and WorkBean item lists, all nullable and null by default, in one
 * Serializable object.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class DataBeanQuide : Serializable {
    var hotWords: ArrayList<String>? = null
    var historyWords: ArrayList<String>? = null
    var suggests: ArrayList<String>? = null
    var coreItems: ArrayList<WorkBean>? = null
    var guides: ArrayList<WorkBean>? = null

}
