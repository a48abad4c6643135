/*
 * Home-screen stage entry that a multi-type list adapter can dispatch on. getItemType turns
 * categoryName into a view-type number, and the companion factory builds an instance from a
 * StageBean. Instances are Serializable, so any non-null field value must also be serializable for
 * Java serialization to succeed.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class HomeItemBean : MultiItemEntity, Serializable {
    var id = 0
    var version: String? = ""
    var stageName: String? = ""
    var displayName: String? = ""
    var bannerSize: String? = ""
    var component: String? = ""
    var createId: String? = ""
    var createName: String? = ""
    var platform: String? = ""
    var stageCategory: StageCategoryBean? = null
    var remark: String? = ""
    var categoryName: String? = ""
    var stageArea: String? = ""
    var stageAreaName: String? = ""
    var createTime: String = ""
    var modifyTime: String = ""
    /**
     * The factory fills this from StageBean.stageCategory. It is a different type from
     * stageCategory above, which the factory leaves null.
     */
    var stageCategoryBean: StageCategory? = null
    var stageChildStageList: List<ChildStageBean>? = null
    var stageBannerList: List<BannerBean>? = null
    var softing = 0
    var maxAppNum = 0
    var isToSide = 0


    override fun getItemType(): Int {
        // Null or unlisted names fall to the else branch and get 1, the same type as crossStage,
        // so an unknown "fooStage" renders as a crossStage item, while "newsStage" yields 8.
        return when (categoryName) {
            "crossStage"->1 //轮播banner
            "bannerStage"->9 //常用应用
            "bannerStage2"->10 //轮播banner2
            "themeStage"->11 //主题栏
            "bannerStageAD"->13 //固定顶部图片
            "bannerStageAD2"->14 //广告banner,用户可关闭和加载多个
            "triadBannerStage"->15 //banner(1拖3)
            "doubleBannerStage"->16 //banner(1拖2)
            "nineBlocksStage"->19 //应用模块
            "appListStage"->20 //表单入口
            "buttonStage"->22 //跳转按钮
            "caseAddrStage"->23 //案例地址
            "articleStage"->24 //公文列表
            "dataStage"->25 //数字展区
            "areaStage"->26 //区域搜索
            "newsStage"->8   //新闻展区：轮播+滚动
            "noticeStage"->4  //新闻
            "appointStage"->5 //热词
            "hotStage"->6    //热门事项
            "caseStage" ->7  //热门案例
            else -> 1
        }
    }

    companion object {
        /**
         * The factory leaves version, bannerSize, softing, maxAppNum, isToSide, stageCategory and
         * the notice, case, appoint and area lists at their defaults. The StageBean's
         * childStageList and bannerList go into stageChildStageList and stageBannerList, not into
         * the same-named fields below.
         */
        fun initNewApplicationModel(extraData: StageBean): HomeItemBean {
            val homeItemBean = HomeItemBean()
            homeItemBean.stageChildStageList = extraData.childStageList
            homeItemBean.stageBannerList = extraData.bannerList
            homeItemBean.articleList = extraData.articleList
            homeItemBean.stageCategoryBean = extraData.stageCategory
            homeItemBean.stageExtraData = extraData.extraData
            homeItemBean.categoryName = extraData.categoryName
            // createTime here is a non-null String, so the value is converted with toString. A
            // null source value would be stored as the text "null".
            homeItemBean.createTime = extraData.createTime.toString()
            homeItemBean.displayName = extraData.displayName
            homeItemBean.id = extraData.id
            homeItemBean.modifyTime = extraData.modifyTime.toString()
            homeItemBean.component = extraData.component
            homeItemBean.createId = extraData.createId
            homeItemBean.createName = extraData.createName
            homeItemBean.platform = extraData.platform
            homeItemBean.remark = extraData.remark
            homeItemBean.stageArea = extraData.stageArea
            homeItemBean.stageAreaName = extraData.stageAreaName
            homeItemBean.stageName = extraData.stageName
            return homeItemBean
        }
    }

    /**
     * These fields are declared after the companion but still belong to each instance.
     * stageExtraData receives StageBean.extraData, while extraData below is a separate list that
     * the factory leaves null.
     */
    var stageExtraData: ExtraDataBean? = null
    var articleList: List<ArticleListBean>? = null
    var noticeList: List<NoticeBean>? = null
    var caseList: List<CaseListBean>? = null
    var appointList: List<AppointListBean>? = null
    var childStageList: List<ChildStageListBean>? = null
    var extraData: List<HomeFrequentStage>? = null
    var areaList: Any? = null
    var areaDeptList: List<AreaDeptList>? = null
    var bannerList: ArrayList<BannerItemBean>? = null


}
