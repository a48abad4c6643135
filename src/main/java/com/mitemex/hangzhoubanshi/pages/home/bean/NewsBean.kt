/*
 * Immutable data class for one news article, where every property is nullable and defaults to
 * null, so partial records still construct.
 */
package com.mitemex.hangzhoubanshi.pages.home.bean

/**
 * imageList is typed Any?, so readers must check its runtime type.
 */
data class NewsBean(
    val columnId: Int? = null,
    val pubTime: String? = null,
    val articleId: Int? = null,
    val praiseNum: Int? = null,
    val styleFlag: Int? = null,
    val source: String? = null,
    val title: String? = null,
    val articleUrl: String? = null,
    val shareNum: Int? = null,
    val subjectId: Int? = null,
    val typeFlag: Int? = null,
    val commentNum: Int? = null,
    val cover: String? = null,
    val readNum: Int? = null,
    val digest: String? = null,
    val imageList: Any? = null
)
