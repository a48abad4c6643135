/*
 * Mutable list-row form of an application entry that adds inMyAppList and authOfApp and overrides
 * toString for readable output.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class ApplicationListBean {
    var id: Int = 0
    var applicationName: String = ""
    var version: String = ""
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
    var itemId: Int = 0
    var softing: Int = 0
    var configChildStageId: Int = 0
    var createTime: Long = 0
    var modifyTime: Long = 0
    var type: Int = 0
    var appLabel: String? = ""
    var isDeletable: Int = 0
    var isMyFavorite: String = ""
    var inMyAppList: Boolean = false
    var messageOffline: String? = ""
    /**
     * Unlike the other String fields, this defaults to "1" rather than to an empty string.
     */
    var authOfApp: String = "1"
    var component: String = ""


    /**
     * Builds the text from most fields and quotes the String values. itemId, isMyFavorite,
     * messageOffline, authOfApp and component are left out. appLabel is printed unquoted, so a
     * null label shows as appLabel=null.
     */
    override fun toString(): String {
        return "ApplicationListBean(id=$id, applicationName='$applicationName', version='$version', jumpUrl='$jumpUrl', appType='$appType', jumpParam='$jumpParam', appStatus=$appStatus, iconUrl='$iconUrl', iconUrl2='$iconUrl2', remark='$remark', appId='$appId', publicKey='$publicKey', createId='$createId', status=$status, softing=$softing, configChildStageId=$configChildStageId, createTime=$createTime, modifyTime=$modifyTime, type=$type, appLabel=$appLabel, isDeletable=$isDeletable, inMyAppList=$inMyAppList)"
    }


}
