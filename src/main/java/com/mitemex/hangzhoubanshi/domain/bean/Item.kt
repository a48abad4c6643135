/*
 * One serializable list row whose type is compared with the ITEM, SECTION and BOTTOM constants.
 * toString returns the Gson JSON of every field. nextSectionPosition and groupPosition start at
 * -1, and the other positions start at 0.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import com.google.gson.Gson
import java.io.Serializable

class Item(val type: Int, val text: String?, var id: Long, var imgUrl: String?, var jumpUrl: String?, val jumpType: Int, val appType: String?) : Serializable {


    var sectionPosition: Int = 0

    var nextSectionPosition = -1
    var listPosition: Int = 0
    var groupPosition = -1


    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object {
        val ITEM = 0
        val SECTION = 1
        val BOTTOM = 2
    }
}
