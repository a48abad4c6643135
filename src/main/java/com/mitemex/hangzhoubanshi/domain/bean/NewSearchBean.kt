/*
 * Models one row of the search page's multi-type list. The constructor's type becomes the item
 * type that MultiItemEntity adapters read, and titleText holds the row's heading. Fields for each
 * search section sit side by side, and which ones a row carries is left to the code that builds
 * it. Being Serializable, a row can be passed whole between screens.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mitemex.hangzhoubanshi.pages.cityeye.CityEyeNewsBean

import java.io.Serializable

class NewSearchBean(type:Int,titleText:String): MultiItemEntity ,Serializable{

    var titleText: String = ""
    /**
     * Starts at -1, but init always replaces it with the constructor's type, so NewSearchBean(3,
     * "x") reports 3 from getItemType.
     */
    var iType = -1 // 列表条目类型
    override fun getItemType(): Int = iType

    // ==================资讯==================
    var articles: List<CityEyeNewsBean> = mutableListOf()

    /**
     * Runs after the defaults above are applied, so the constructor values replace "" and -1; the
     * section fields declared below still start null.
     */
    init {
        iType = type
        this.titleText = titleText
    }

    // ==================核心事项==================
    var coreItems: java.util.ArrayList<TaskShowDetailS>? = null
    // ==================申请书==================
    var applications: java.util.ArrayList<TaskShowDetailS>? = null
    // ==================预约==================
    var appoints: java.util.ArrayList<TaskShowDetailS>? = null
    // ==================导办==================
    var guides: java.util.ArrayList<TaskShowDetailS>? = null

    // ==================热门搜索==================
    var hotWords: java.util.ArrayList<String>? = null

    // ==================搜索建议==================
    var suggests: java.util.ArrayList<SuggestDataBean>? = null

    // ==================历史记录==================
    var historyWords: java.util.ArrayList<String>? = null

    // ==================搜索无结果建议==================
    var nohitSuggests: java.util.ArrayList<NohitSuggest>? = null

    // ==================智能客服==================
    var consultRobot: ConsultRobot? = null

    // ==================通用兜底数据==================
    var data: DataBean? = null

    //兜底数据第二级
    var extraDataBean : List<HomeFrequentStage>? = null

}
