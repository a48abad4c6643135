/*
 * Converts many different screen and network beans into one mutable jump-target holder, so a link
 * can be opened the same way whatever list or banner it came from. Each secondary constructor
 * copies only the fields its source provides. Every other field keeps its declared default. There
 * is no primary constructor, so the property initializers run before each constructor body, and
 * the values a constructor assigns override those defaults.
 */
package com.mitemex.hangzhoubanshi.tool.jump

import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.domain.bean.HotItemBean
import com.mitemex.hangzhoubanshi.domain.bean.MineNewBean
import com.mitemex.hangzhoubanshi.domain.bean.NewServiceRightBean
import com.mitemex.hangzhoubanshi.domain.bean.TaskShowDetailS
import com.mitemex.hangzhoubanshi.pages.cityeye.bean.HomeLifeHeaderBean
import com.mitemex.hangzhoubanshi.pages.cityservice.CityExtraBean

class LinkParam {

    /**
     * Leaves every field at its default, so the caller must set the jump fields through the
     * mutable properties afterwards.
     */
    constructor()

    constructor(
        bgUrl: String?, appId: Int, appStatus: Int, itemId: String,
        isCityBrain: Int, itemName: String = ""
    ) {
        this.jumpUrl = bgUrl ?: ""
        this.appStatus = appStatus
        // The numeric id is stored as text, for example 7 becomes "7", to match the String type
        // used by every constructor.
        this.appId = appId.toString()
        this.isCityBrain = isCityBrain
        // A non-numeric or empty itemId string such as "12a" or "" falls back to 0 instead of
        // throwing.
        this.itemId = itemId.toIntOrNull() ?: 0
        this.applicationName = itemName
    }

    /**
     * Redirect-style input: the redirect type is stored as bannerType and the redirect id as
     * appId. The other fields keep their defaults.
     */
    constructor(redirectUrl: String?, redirectType: Int, redirectId: Int) {
        this.jumpUrl = redirectUrl ?: ""
        this.bannerType = redirectType.toString()
        this.appId = redirectId.toString()
    }

    constructor(bean: HomeFrequentStage.LinkBannerListBean) {
        this.jumpUrl = bean.redirectUrl ?: ""
        this.appId = bean.redirectId.toString()
        this.bannerType = bean.redirectType.toString()
        this.authOfApp = bean.authOfApp
        this.userType = bean.userType
    }

    /**
     * isBanner selects between the redirect fields, read as a banner, and the application-entry
     * fields; the two paths fill different sets of properties.
     */
    constructor(bean: NewServiceRightBean.StageListBean.ExtraDataBean, isBanner: Boolean = false) {
        if (isBanner) {
            // A null redirectUrl leaves jumpUrl at its default "" rather than overwriting it.
            bean.redirectUrl?.let {
                this.jumpUrl = it
            }
            this.appId = bean.redirectId.toString()
            this.bannerType = bean.redirectType.toString()
            this.itemId = bean.itemId
        } else {
            this.jumpUrl = bean.jumpUrl
            this.appId = bean.id.toString()
            this.appStatus = bean.appStatus
            this.messageOffline = bean.messageOffline ?: ""
            this.itemId = bean.itemId
            this.applicationName = bean.applicationName
            this.isCityBrain = bean.isCityBrain
            this.authOfApp = bean.authOfApp
            this.userType = bean.userType
        }
    }

    constructor(bean: CityExtraBean) {
        this.jumpUrl = bean.jumpUrl ?: ""
        this.appId = bean.id.toString()
        this.appStatus = bean.appStatus
        this.messageOffline = bean.messageOffline ?: ""
        this.itemId = bean.itemId
        this.applicationName = bean.applicationName ?: ""
        this.isCityBrain = bean.isCityBrain
        // A missing authOfApp becomes "2", which per the field comment means no authentication is
        // needed. The defaults to "" used elsewhere are not applied here.
        this.authOfApp = bean.authOfApp ?: "2"
        this.userType = bean.userType
    }

    constructor(bean: MineNewBean) {
        this.jumpUrl = bean.jumpUrl.toString()
        this.appId = bean.applicationId.toString()
        this.appStatus = bean.appStatus ?: 0
        this.messageOffline = ""
        this.itemId = 0
        this.applicationName = bean.applicationName.toString()
    }

    /**
     * Unlike the ExtraDataBean constructor, isBanner defaults to true here, so callers get the
     * redirect mapping unless they pass false.
     */
    constructor(bean: HomeFrequentStage, isBanner: Boolean = true) {
        if (isBanner) {
            this.jumpUrl = bean.redirectUrl ?: ""
            this.appId = bean.redirectId.toString()
            this.bannerType = bean.redirectType.toString()
            this.itemId = bean.itemId
            this.isCityBrain = bean.isCityBrain
            this.authOfApp = bean.authOfApp ?: "2"
            this.userType = bean.userType
        } else {
            this.jumpUrl = bean.jumpUrl ?: ""
            this.appId = bean.id.toString()
            this.appStatus = bean.appStatus
            this.messageOffline = bean.messageOffline ?: ""
            this.itemId = bean.itemId
            this.applicationName = bean.applicationName ?: ""
            this.isCityBrain = bean.isCityBrain
            this.authOfApp = bean.authOfApp ?: "2"
            this.userType = bean.userType
        }
    }

    constructor(bean: HotItemBean) {
        this.jumpUrl = bean.bl.toString()
        this.appId = bean.deptId.toString()
        // Sets appStatus and messageOffline explicitly, even though these values equal the
        // defaults.
        this.appStatus = 0
        this.messageOffline = ""
        this.itemId = bean.itemId
        this.applicationName = bean.itemName.toString()
    }

    constructor(bean: HomeLifeHeaderBean.ExtraDataBean) {
        this.jumpUrl = bean.redirectUrl
        this.appId = bean.redirectId.toString()
        this.bannerType = bean.redirectType.toString()
        this.appStatus = bean.appStatus
        this.itemId = bean.itemId
    }

    /**
     * itemId is filled from applicationId, the same source as appId. The status value is narrowed
     * with toInt().
     */
    constructor(bean: TaskShowDetailS) {
        this.jumpUrl = bean.bl ?: ""
        this.appId = bean.applicationId.toString()
        this.appStatus = bean.status.toInt()
        this.messageOffline = bean.messageOffline
        this.itemId = bean.applicationId
        this.applicationName = bean.itemName ?: ""
        this.isCityBrain = bean.isCityBrain
        this.authOfApp = bean.authOfApp
        this.userType = bean.userType
    }

    /**
     * Declared after the constructors, but these initializers still run before any constructor
     * body executes.
     */
    var jumpUrl: String = ""
    var appId: String = ""
    var messageOffline: String = ""
    var applicationName: String = ""
    /**
     * Defaults to "1" when a constructor has no redirect type to copy.
     */
    var bannerType: String = "1"
    var isCityBrain: Int = 2//是否是城市大脑:1是城市大脑,2不是城市大脑
    var authOfApp: String = ""//是否需要认证： 1：需要认证 2：免认证
    var userType: Int = 1//	用户类型： 1个人  2企业
    var itemId: Int = 0
    var appStatus: Int = 0
}
