/*
 * Converts lists of stage entries or news items into uniform title, url and id records for
 * scrolling text. Both converters build a new list, which is empty when the input is null.
 */
package com.mitemex.hangzhoubanshi.pages.home.bean

import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage

class LoopTextData(
    val title: String,
    val url: String?,
    val articleId: Int,
) {
    companion object {

        fun convert(newList: List<HomeFrequentStage>?): List<LoopTextData> {
            val list = ArrayList<LoopTextData>()
            newList?.let {
                for (item in it) {
                    val data = LoopTextData(item.title, item.articleUrl, item.articleId)
                    list.add(data)
                }
            }
            return list
        }

        /**
         * Unlike convert, this skips entries with a null title and turns a null articleId into 0.
         * For example, three items with one untitled give two records.
         */
        fun convert1(newList: List<NewsBean>?): List<LoopTextData> {
            val list = ArrayList<LoopTextData>()
            newList?.let {
                for (item in it) {
                    item.title?.let { title ->
                        val data = LoopTextData(
                            title, item.articleUrl, item.articleId ?: 0
                        )
                        list.add(data)
                    }
                }
            }
            return list
        }
    }
}
