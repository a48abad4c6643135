/*
 * Describes one configurable stage as a mutable, serializable entity whose type code drives
 * multi-item list rendering. getItemType maps categoryName to a fixed integer view type; unknown
 * or null names yield -1. The other fields are plain mutable properties filled after construction,
 * most nullable with empty-string defaults. Which list fields carry data depends on the kind of
 * stage.
 */
package com.mitemex.hangzhoubanshi.pages.home.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mitemex.hangzhoubanshi.domain.bean.AppointListBean
import com.mitemex.hangzhoubanshi.domain.bean.AreaDeptList
import com.mitemex.hangzhoubanshi.domain.bean.ArticleListBean
import com.mitemex.hangzhoubanshi.domain.bean.BannerBean
import com.mitemex.hangzhoubanshi.domain.bean.BannerItemBean
import com.mitemex.hangzhoubanshi.domain.bean.CaseListBean
import com.mitemex.hangzhoubanshi.domain.bean.ChildStageBean
import com.mitemex.hangzhoubanshi.domain.bean.ChildStageListBean
import com.mitemex.hangzhoubanshi.domain.bean.ExtraDataBean
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.domain.bean.NoticeBean
import com.mitemex.hangzhoubanshi.domain.bean.StageCategory
import com.mitemex.hangzhoubanshi.domain.bean.StageCategoryBean
import java.io.Serializable

class HomeStageBean : MultiItemEntity, Serializable {

    /**
     * Comparison is exact and case-sensitive: "newsStage" returns 8, while "NewsStage" or a null
     * categoryName falls through to -1. The codes are not contiguous, so changing one changes the
     * view type every caller of getItemType sees.
     */
    override fun getItemType(): Int = when (categoryName) {
        "bannerCarouselStage" -> 14 //轮播banner
        "bannerStage" -> 9   //一个banner样式
        "bannerStageAD" -> 13 //一个banner样式
        "doubleBannerStage" -> 16//两个banner样式
        "threeBannerStage" -> 15//3个banner样式
        "hotStage" -> 6//热点专区
        "noticeStage" -> 4//通知公告
        "newsStage" -> 8//新闻动态
        "newsListStage" -> 24
        "smartStage" -> 40
        "areaStage" -> 26//各地联办
        "dataStage" -> 25//数据服务
        else -> -1
    }

    var id: Int = 0
    var version: String? = ""
    var displayName: String? = ""
    var bannerSize: String? = ""
    var component: String? = ""
    var createId: String? = ""
    var createName: String? = ""
    var platform: String? = ""
    var remark: String? = ""
    /**
     * Feeds getItemType; keeping the empty-string default gives item type -1.
     */
    var categoryName: String? = ""
    var stageArea: String? = ""
    var stageAreaName: String? = ""

    /**
     * These are non-nullable, unlike the other strings, so they read as empty rather than null
     * until set.
     */
    var createTime: String = ""
    var modifyTime: String = ""

    /**
     * Declared as Any?, so nothing in this class constrains what it holds.
     */
    var areaList: Any? = null
    var stageCategory: StageCategoryBean? = null
    var extraData: List<HomeFrequentStage>? = null
    var bannerList: ArrayList<BannerItemBean>? = null

    var noticeList: List<NoticeBean>? = null
    var articleList: List<ArticleListBean>? = null
    var softing: Int = 0
    var areaDeptList: List<AreaDeptList>? = null
    var stageExtraData: ExtraDataBean? = null
    var stageBannerList: List<BannerBean>? = null
    var appointList: List<AppointListBean>? = null
    var caseList: List<CaseListBean>? = null

    var stageName: String? = ""

    var stageCategoryBean: StageCategory? = null
    var stageChildStageList: List<ChildStageBean>? = null
    var maxAppNum: Int = 0
    var childStageList: List<ChildStageListBean>? = null
    var isToSide: Int = 0
}
