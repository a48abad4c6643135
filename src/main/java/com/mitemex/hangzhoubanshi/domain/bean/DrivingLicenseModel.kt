/*
 * Holds a vehicle license record, with its plate, car type, owner, dates and status, as nullable
 * strings starting as null.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DrivingLicenseModel:Serializable{
    var licenseNo: String?=null
    var carType: String?=null
    var plateNo: String?=null
    var userName: String?=null
    var issueDate: String?=null
    var valiDate: String?=null
    /**
     * Gson maps this field to the JSON key UseCharacter instead of the field name.
     */
    @SerializedName("UseCharacter")
    var useCharacter: String?=null
    var status: String? = null
}
