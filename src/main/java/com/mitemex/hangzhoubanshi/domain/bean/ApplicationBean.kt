/*
 * Mutable record for one application entry with its department, version range, jump target, icons,
 * status and favorite flag. Most fields are non-null with empty or zero defaults.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class ApplicationBean {
    var deptId: Int = 0
    /**
     * Typed as Any?, so whatever value arrives here is kept untyped and must be cast before use,
     * as with itemId and platform.
     */
    var createName: Any? = null
    var id: Int = 0
    var applicationName: String = ""
    var version: String = ""
    var endVersion: String = ""
    var jumpUrl: String = ""
    var appType: String = ""
    var jumpParam: String = ""
    var appStatus: Int = 0
    var iconUrl: String = ""
    var iconUrl2: String = ""
    var remark: String = ""
    var appId: String = ""
    var publicKey: String = ""
    var createId: String = ""
    var status: Int = 0
    var softing: Int = 0
    var configChildStageId: Int = 0
    var createTime: Long = 0
    var modifyTime: Long = 0
    var type: Int = 0
    var appLabel: String = ""
    var isDeletable: Int = 0
    var deptName: String? = null
    var itemId: Any? = null
    var platform: Any? = null
    var isMyFavorite: String = ""
    var iconUrlBig: String = ""
    /**
     * Nullable but starting as an empty string, like component, so null appears here only if
     * something assigns it.
     */
    var messageOffline: String? = ""
    var component: String? = ""
}
