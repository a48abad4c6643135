/*
 * Serializable version-check result carrying current and minimum version codes, update URL and
 * notes, with versionName defaulting to "1.0.0".
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class VersionCheck: Serializable {
    var appVersionId: Int = 0
    /**
     * Nullable Int defaulting to 1, unlike the non-null Int fields here.
     */
    var isDisplayCars: Int? = 1
    var minVersionCode: Int = 0
    var platform: String? = null
    var releaseNotes: String? = null
    var releaseTime: String? = null
    var updateUrl: String? = null
    var versionCode: Int = 0
    var versionName = "1.0.0"
    var isUpdate: String = "0"
    var reportThreshold = -1
}
