/*
 * Holds one search or home response as nullable lists, all starting as null except articles, which
 * starts as an empty list, and prints itself as JSON.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import com.google.gson.Gson
import java.io.Serializable

class DataBean : Serializable {
    var numberOfResults: MutableList<SearchResultCount>? = null
    var extraDataBean: List<HomeFrequentStage>? = null
    var historyWords: ArrayList<String>? = null
    var articles: List<ArticleListBean>? = ArrayList()
    var suggests: ArrayList<SuggestDataBean>? = null
    var coreItems: ArrayList<TaskShowDetailS>? = null
    var guides: ArrayList<TaskShowDetailS>? = null
    var applications: ArrayList<TaskShowDetailS>? = null
    var appoints: ArrayList<TaskShowDetailS>? = null
    var hotWords: ArrayList<String>? = null
    var nohitSuggests: ArrayList<NohitSuggest>? = null
    var consultRobot: ConsultRobot? = null

    override fun toString(): String {
        // A fresh Gson instance serializes every field, and by Gson's default settings null fields
        // are left out of the output.
        return Gson().toJson(this)
    }

}
