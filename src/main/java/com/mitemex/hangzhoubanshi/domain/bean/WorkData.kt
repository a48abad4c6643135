/*
 * Carries a work item's ids, name and status, all nullable. The @SerializedName keys fix the JSON
 * names Gson uses, so renaming a property keeps those keys.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WorkData: Serializable {

    @SerializedName("appointItemId")
    var appointItemId: Int? = null
    @SerializedName("catalogId")
    var catalogId: Int? = null

    @SerializedName("groupId")
    var groupId: Int? = null

    @SerializedName("itemName")
    var itemName: String? = null

    @SerializedName("itemStatus")
    var itemStatus: Int? = null
}
