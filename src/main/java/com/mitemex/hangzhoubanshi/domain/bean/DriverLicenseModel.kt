/*
 * Holds a driver's license record as nullable strings, all starting as null.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DriverLicenseModel:Serializable{
    var certNo: String? =null
    var userName: String? =null
    var issueDate: String? =null
    var valiDate: String? =null
    /**
     * Gson reads and writes this field under the JSON key QuasiDriveType, with an upper-case first
     * letter.
     */
    @SerializedName("QuasiDriveType")
    var quasiDriveType: String? =null
    var status: String? =null
}
