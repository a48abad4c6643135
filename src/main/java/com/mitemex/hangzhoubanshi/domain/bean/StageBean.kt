/*
 * Holds one stage record in mutable properties. Each property has a default, so an instance exists
 * before any value is set, and nested beans and lists carry its category, articles, banners and
 * child stages.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class StageBean {

    /**
     * Typed Any?, so the shape of its content is not fixed here and callers must check the type
     * before use.
     */
    var areaList: Any? = null
    var caseList: Any? = null
    var categoryId: Int = 0
    var categoryName: String = ""
    var createId: String = ""
    var createName: String = ""
    var createTime: Long = 0
    var displayName: String = ""
    var id: Int = 0
    /**
     * Starts at 1, while every other Int property here starts at 0.
     */
    var isToSide: Int = 1
    var modifyTime: Long = 0
    var noticeList: Any? = null
    var platform: String = ""
    var remark: String = ""
    var softing: Int = 0
    var stageArea: String = ""
    var stageAreaName: String = ""

    var stageCategory: StageCategory? = null
    var stageName: String = ""
    var stagePlatform: String = ""
    var stagePosition: String = ""
    var stageType: Int = 0
    var status: Int = 0
    var version: String = ""
    var extraData: ExtraDataBean? = null

    var appointList: Any? = null
    var areaDeptList: Any? = null
    var articleList: List<ArticleListBean>? = null
    var bannerList: List<BannerBean>? = null
    var childStageList: List<ChildStageBean>? = null
    var component: String = ""

}
