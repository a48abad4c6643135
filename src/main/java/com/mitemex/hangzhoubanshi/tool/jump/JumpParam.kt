/*
 * Mutable holder of jump settings; clear() restores the declared defaults so one instance can be
 * reused.
 */
package com.mitemex.hangzhoubanshi.tool.jump

class JumpParam {
    var itemId = 0
    var autoOfApp = ""
    var jumpUrl = ""
    var appId = ""
    var isMyFavorite = "0"
    var redirectType = "1"
    var isCityBrain = 2
    var userType = 1

    /**
     * These values must match the field initializers; any new field needs resetting here too.
     */
    fun clear() {
        autoOfApp = ""
        jumpUrl = ""
        itemId = 0
        appId = ""
        isMyFavorite = "0"
        redirectType = "1"
        isCityBrain = 2
        userType = 1
    }
}
