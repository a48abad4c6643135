/*
 * Gathers the fields of several source beans into one flat bean, so that lists of different origin
 * can be held as one type. The companion factories each turn one kind of source list into a new
 * list of these beans, one bean per source element and in the same order. Each factory copies only
 * the fields its source carries and leaves every other field at its default. getItemType, from
 * MultiItemEntity, picks the row layout from coverPhotoUrl: null or empty gives 2, no comma gives
 * 3 when displayType is 1 and 0 otherwise, exactly one comma gives 0, and two or more give 1, so
 * "a,b,c" yields 1. The Parcel constructor fills a fixed subset of fields in a fixed read order.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import android.os.Parcel
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mitemex.hangzhoubanshi.pages.cityeye.bean.HomeLifeBean
import com.mitemex.hangzhoubanshi.pages.cityservice.CityExtraBean

/**
 * 首页常用网页bean
 */
public class HomeFrequentStage() : MultiItemEntity {
    /**
     * Set by initData, convertData and initApplicationList, and read first from a Parcel;
     * initLigeData and initArticleList leave it at 0.
     */
    var id: Int = 0
    var appLabel: String? = null
    var appType: String? = null
    var authOfApp: String? = null
    var applicationName: String? = null

    var bannerUrl: String? = null
    var component: String? = null
    var iconUrl: String? = null
    /**
     * Defaults to 1, and initData also falls back to 1 when the source value is null, so a bean
     * built there never holds anything but a source value or 1.
     */
    var userType: Int = 1
    var iconUrl2: String? = null
    var iconUrlBig: String? = null
    var itemNo: String? = null
    var messageOffline: String? = null
    var outputName: String? = null
    var redirectUrl: String? = null
    var appStatus: Int = 0
    var founder: String? = null
    /**
     * Typed Any? and copied unchanged by initData, so a reader must check its runtime type before
     * use.
     */
    var stageList: Any? = null

    var articleTitle: String? = null
    var jumpUrl: String? = null

    /**
     * No factory or the Parcel constructor assigns this field, so every bean keeps this initial
     * value unless a caller sets it.
     */
    var applicationId: Int = 1922
    var bl:String="https://app.portal.example/h5/#/privacyPolicy"
    var itemName:String="隐私协议"

    //城市大脑推荐模版
    var coverPhotoUrl: String? = null
    var contentUrl: String? = null
     /**
      * Starts at 2; initData overwrites it with the source value, while the other factories keep
      * 2.
      */
     var isCityBrain:Int=2

    /**
     * Declared val and fixed at an empty array, so callers can neither reassign it nor add
     * elements to it.
     */
    val userTags = arrayOf<String>()

    /**
     * 置顶
     */
    var top: Int = 0

    /**
     * 发布时间
     */
    var releaseTime: Long = 0

    /**
     * 标签
     */
    var articleTag: String? = null

    /**
     * Only consulted by getItemType when coverPhotoUrl holds no comma; then 1 selects type 3, and
     * any other value selects type 0.
     */
    var displayType: Int = 0//1轮播

    // 按封面图地址中逗号的数量决定列表项布局
    override fun getItemType() = if (coverPhotoUrl.isNullOrEmpty()) 2
    else if (coverPhotoUrl!!.count { c -> c == ',' } == 0) if (displayType == 1) 3 else 0
    else if ((coverPhotoUrl!!.count { c -> c == ',' }) > 1) 1
    else 0

    /**
     * Each factory allocates a fresh ArrayList, so an empty input gives an empty list and callers
     * never share a list between calls.
     */
    companion object {
        /**
         * Copies the widest field set of all the factories; fields not named here, such as top or
         * displayType, stay at their defaults.
         */
        fun initData(extraDataList: List<NewServiceRightBean.StageListBean.ExtraDataBean>): List<HomeFrequentStage> {
            val list = ArrayList<HomeFrequentStage>()
            for (data in extraDataList) {
                val homeStageBean = HomeFrequentStage()
                homeStageBean.id = data.id
                homeStageBean.appLabel = data.appLabel
                homeStageBean.appType = data.appType
                homeStageBean.authOfApp = data.authOfApp
                homeStageBean.applicationName = data.applicationName
                homeStageBean.bannerUrl = data.bannerUrl
                homeStageBean.component = data.component
                homeStageBean.iconUrl = data.iconUrl
                // A null userType in the source falls back to 1, the same as the field default.
                homeStageBean.userType = data.userType ?: 1
                homeStageBean.iconUrl2 = data.iconUrl2
                homeStageBean.iconUrlBig = data.iconUrlBig
                homeStageBean.itemNo = data.itemNo
                homeStageBean.messageOffline = data.messageOffline
                homeStageBean.outputName = data.outputName
                homeStageBean.redirectUrl = data.redirectUrl
                homeStageBean.appStatus = data.appStatus
                homeStageBean.founder = data.founder
                homeStageBean.stageList = data.stageList

                // articleTitle is assigned only when the source value is non-null, so a null
                // source leaves the field at its null default.
                data.articleTitle?.let {
                    homeStageBean.articleTitle = it
                }
                homeStageBean.jumpUrl = data.jumpUrl
                homeStageBean.coverPhotoUrl = data.coverPhotoUrl
                homeStageBean.contentUrl = data.contentUrl
                // The source value is converted to Long, and a null becomes 0; for example, a
                // missing release time yields 0.
                homeStageBean.releaseTime = data.releaseTime?.toLong() ?: 0
                // remark is copied only when non-null, so a null source leaves the field at its
                // default.
                if(data.remark!=null)
                    homeStageBean.remark = data.remark
                // Overwrites the default of 2 with the source value.
                homeStageBean.isCityBrain=data.isCityBrain



                list.add(homeStageBean)
            }
            return list
        }

        /**
         * Copies a smaller set than initData; bannerUrl, redirectUrl, userType, founder and the
         * article fields keep their defaults.
         */
        fun convertData(extraDataList: List<CityExtraBean>): List<HomeFrequentStage> {
            val list = ArrayList<HomeFrequentStage>()
            for (data in extraDataList) {
                val homeStageBean = HomeFrequentStage()
                homeStageBean.id = data.id
                homeStageBean.appLabel = data.appLabel
                homeStageBean.appType = data.appType
                homeStageBean.authOfApp = data.authOfApp
                homeStageBean.applicationName = data.applicationName
                homeStageBean.component = data.component
                homeStageBean.iconUrl = data.iconUrl
                homeStageBean.iconUrl2 = data.iconUrl2
                homeStageBean.iconUrlBig = data.iconUrlBig
                homeStageBean.itemNo = data.itemNo
                homeStageBean.messageOffline = data.messageOffline
                homeStageBean.outputName = data.outputName
                homeStageBean.appStatus = data.appStatus
                homeStageBean.jumpUrl = data.jumpUrl
                homeStageBean.remark = data.remark

                list.add(homeStageBean)
            }
            return list
        }

        /**
         * 生活动态
         */
        fun initLigeData(extraDataList: List<HomeLifeBean>): List<HomeFrequentStage> {
            // Copies both coverPhotoUrl and displayType, so beans from this factory can reach
            // every getItemType result, including 3 for a single cover with displayType 1.
            val list = ArrayList<HomeFrequentStage>()
            for (data in extraDataList) {
                val homeStageBean = HomeFrequentStage()
                homeStageBean.top = data.top
                homeStageBean.articleTag = data.articleTag
                homeStageBean.redirectUrl = data.redirectUrl
                homeStageBean.contentUrl = data.contentUrl

                homeStageBean.coverPhotoUrl = data.coverPhotoUrl
                // With coverPhotoUrl "x.png" and displayType 1 the item type is 3, and with
                // displayType 0 it is 0.
                homeStageBean.displayType = data.displayType
                homeStageBean.founder = data.founder
                homeStageBean.articleTitle = data.articleTitle
                homeStageBean.releaseTime = data.releaseTime
                homeStageBean.component = data.component

                list.add(homeStageBean)
            }
            return list
        }

        /**
         * 文章列表
         */
        fun initArticleList(extraDataList: List<ArticleListBean>): List<HomeFrequentStage> {
            // Does not copy displayType, which stays 0, so a single-cover article gets item type 0
            // and never 3.
            val list = ArrayList<HomeFrequentStage>()
            for (data in extraDataList) {
                val homeStageBean = HomeFrequentStage()
                homeStageBean.top = data.top
                homeStageBean.articleTag = data.articleTag
                homeStageBean.coverPhotoUrl = data.coverPhotoUrl
                homeStageBean.contentUrl = data.contentUrl

                homeStageBean.founder = data.founder
                homeStageBean.articleTitle = data.articleTitle
                // Assigned directly with no null fallback, unlike initData.
                homeStageBean.releaseTime = data.releaseTime
                list.add(homeStageBean)
            }
            return list
        }

        /**
         * 首页stage
         */
        fun initApplicationList(extraDataList: List<ApplicationBean>): List<HomeFrequentStage> {
            // Fills many fields that the other factories never touch, such as appId, deptId and
            // publicKey.
            val list = ArrayList<HomeFrequentStage>()
            for (data in extraDataList) {
                val homeStageBean = HomeFrequentStage()
                homeStageBean.appId = data.appId
                homeStageBean.appLabel = data.appLabel
                homeStageBean.appStatus = data.appStatus
                homeStageBean.appType = data.appType
                homeStageBean.applicationName = data.applicationName
                homeStageBean.configChildStageId = data.configChildStageId
                homeStageBean.createId = data.createId
                homeStageBean.createName = data.createName
                // A string template turns the value into text; a null source value would give the
                // four-character string "null", not a null field.
                homeStageBean.createTime = "${data.createTime}"
                homeStageBean.deptId = data.deptId
                homeStageBean.iconUrl2 = data.iconUrl2
                homeStageBean.deptName = data.deptName
                homeStageBean.endVersion = data.endVersion
                homeStageBean.iconUrl = data.iconUrl
                homeStageBean.iconUrlBig = data.iconUrlBig
                homeStageBean.id = data.id
                homeStageBean.isDeletable = data.isDeletable
                homeStageBean.jumpParam = data.jumpParam
                homeStageBean.jumpUrl = data.jumpUrl
                homeStageBean.publicKey = data.publicKey
                homeStageBean.remark = data.remark
                // Converted to text by the same template rule, so a number 1 becomes "1".
                homeStageBean.status = "${data.status}"
                homeStageBean.type = data.type
                // The source value goes through toInt(), so the field holds an Int whatever
                // numeric type the source uses.
                homeStageBean.isMyFavorite = data.isMyFavorite.toInt()
                homeStageBean.messageOffline = data.messageOffline
                list.add(homeStageBean)
            }
            return list
        }
    }

    var areaId: Int = 0
    var areaName: String = ""
    var adcode: String = ""
    var categoryIcon: String = ""
    var count: Int = 0
    var deptId: Int = 0
    var deptName: String? = null
    var parentDept: Int = 0
    var showUp: Int = 0
    var address: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var title: String = "维护公告1"
    var area: String? = null
    var titleText: String? = null
    var time: String? = null
    var weekend: String? = null
    var name: String? = null
    var tages: String? = null
    var categoryTag: List<AreaDeptList.CategoryTagBean>? = null
    var linkBannerList: List<LinkBannerListBean>? = null
    var historyWords: ArrayList<String>? = null
    var nohitSuggests: ArrayList<NohitSuggest>? = null
    var applications: ArrayList<TaskShowDetailS>? = null
    var hotWords: ArrayList<String>? = null
    var coreItems: ArrayList<WorkBean>? = null
    var softing: Int = 0
    /**
     * Typed Void?, so null is the only value it can ever hold.
     */
    var topState: Void? = null
    var sortState: Void? = null

    var content: String = "任性维护公告1"
    var type: Int = 8
    var pushTime: Long = 1565858670000
    var pictureUrl: String = ""
    var httpUrl: String = ""
    var userId: String = "0"
    var twoType: Int = 3

    var noticeId: String = ""
    var noticeTime: String = ""
    var uplineTime: String = ""
    var noticeType: String = "item"
    var pushSerialNo: String = ""
    var userName: String = "test_user"
    var noticeTitle: String = "1.3.4更新"
    var noticeSummary: String = "1.3.4更新摘要"
    var noticeContent: String = "1.3.4更新啦"
    var downlineTime: String = ""
    var userMobile: String = "13800000000"
    var createName: Any? = null
    var createTime: String? = null
    var platform: Any? = null
    var lastModifyTime: String = ""
    var itemUrl: String = "banshi://appModel/17"
    var status: String = ""
    var appId: String = ""
    var createId: String = ""
    var endVersion: String = ""
    var jumpParam: String = ""
    var publicKey: String = ""
    var version: String = ""
    var bannerName: String = ""
    var configChildStageId: Int = 0

    /**
     * Typed Any? with a string default, so readers must check its type before a cast.
     */
    var data: Any? = "维护公告1摘要"
    var pushId: Long = 0
    var readStatus: Int = 0

    /**
     * A plain nested holder with no behaviour; authOfApp defaults to "1" and userType to 1.
     */
    class LinkBannerListBean {
        var authOfApp: String = "1"
        var userType: Int = 1
        var bannerName: String = ""
        var bannerUrl: String? = null
        var component: String? = null
        var redirectId: String? = null
        var redirectType: Int = 0
        var redirectUrl: String? = null
    }

    /**
     * Set by initData and convertData only when they run, by initApplicationList directly, and
     * read from a Parcel.
     */
    var remark: String? = null
    var isDeletable: Int = 0
    var itemId: Int = 0
    var serviceType: Int = 0
    /**
     * Filled as an Int by initApplicationList through toInt(), and read as an Int from a Parcel.
     */
    var isMyFavorite: Int = 0


    var redirectId: Int = 0
    var redirectType: String? = null

    var summary: String? = null

    var orderNo: Int = 0

    var modifier: String? = null
    var articleId: Int = 0

    var deadTime: Long = 0
    var articleUrl: String? = null

    var timeAgo: String? = null
    var hotSpot: String? = null
    var modifyTime: String? = null
    var articleType: String? = null
    var tapType: Int = 0
    var articleStatus: String? = null
    var articleFormat: String? = null

    /**
     * Reads the values in exactly this order and with these types, so whatever writes the Parcel
     * must write them in the same order; one missing or extra value shifts every later field.
     * Fields not read here keep their declared defaults.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        applicationName = parcel.readString()
        jumpUrl = parcel.readString()
        appType = parcel.readString()
        appStatus = parcel.readInt()
        iconUrl = parcel.readString()
        iconUrl2 = parcel.readString()
        iconUrlBig = parcel.readString()
        remark = parcel.readString()
        outputName = parcel.readString()
        isDeletable = parcel.readInt()
        itemId = parcel.readInt()
        itemNo = parcel.readString()
        appLabel = parcel.readString()
        component = parcel.readString()
        messageOffline = parcel.readString()
        authOfApp = parcel.readString()
        serviceType = parcel.readInt()
        isMyFavorite = parcel.readInt()
        redirectUrl = parcel.readString()
        bannerUrl = parcel.readString()
        redirectId = parcel.readInt()
        redirectType = parcel.readString()
        summary = parcel.readString()
        articleTitle = parcel.readString()
        coverPhotoUrl = parcel.readString()
        orderNo = parcel.readInt()
        // releaseTime is read with readLong, so the writer must write a long at this position, not
        // an int.
        releaseTime = parcel.readLong()
        founder = parcel.readString()
        modifier = parcel.readString()
        articleId = parcel.readInt()
        // deadTime is also a Long, read with readLong at this position.
        deadTime = parcel.readLong()
        articleUrl = parcel.readString()
        articleTag = parcel.readString()
        contentUrl = parcel.readString()
        displayType = parcel.readInt()
        timeAgo = parcel.readString()
        hotSpot = parcel.readString()
        modifyTime = parcel.readString()
        top = parcel.readInt()
        articleType = parcel.readString()
        tapType = parcel.readInt()
        articleStatus = parcel.readString()
        // The last value read; fields declared after articleFormat, and the whole block from
        // areaId to readStatus, are never filled from the Parcel.
        articleFormat = parcel.readString()
    }

}
