/*
 * A plain mutable record describing one app entry, with names, icons, jump targets, version range
 * and status flags. Every field has a non-null default, so the no-argument constructor yields a
 * fully populated instance.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

class CityExtraBean {
    var appId: String = ""

    var appLabel: String = ""

    var appStatus: Int = 0

    var appType: String = ""

    var applicationName: String = ""

    var authOfApp: String = ""

    var channelType = 0

    var component: String = ""

    var configId: Int = 0

    var createId: String = ""

    var createTime: Long = 0

    var endVersion: String = ""

    var iconUrl: String = ""

    var iconUrl2: String = ""

    var iconUrlBig: String = ""

    var id = 1779

    /**
     * Flags are Ints rather than Booleans; isDeletable defaults to 1 while isCityBrain and
     * isMyFavorite default to 0.
     */
    var isCityBrain = 0
    var isDeletable = 1

    var isMyFavorite = 0

    var itemId: Int = 0

    var itemNo: String = ""

    var jumpParam: String = ""

    var jumpUrl: String = ""

    var modifyTime: Long = 0

    var outputName: String = ""

    var publicKey: String = ""

    var remark: String = ""

    var serviceType = 3

    var softing: Int = 0

    var status: Int = 0

    var type: Int = 0

    var version: String = ""
    var messageOffline: String = ""
    var userType = 1

}
