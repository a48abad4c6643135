/*
 * Describes a search row with a type and texts, optionally carrying one task or a list.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class SearchItem(val type: Int, val text: String?, val subName: String?) : Serializable {
    var item: TaskShowDetailS? = null

    var applicationList: ArrayList<TaskShowDetailS>? = null
}
