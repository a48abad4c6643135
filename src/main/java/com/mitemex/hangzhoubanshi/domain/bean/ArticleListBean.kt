/*
 * Describes one article row for a multi-item list adapter. coverPhotoUrl may hold several
 * comma-separated image addresses, and getItemType uses the number of commas, with displayType, to
 * pick one of the four layout constants.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class ArticleListBean : MultiItemEntity, Serializable {
    /**
     * These are the item type values that getItemType returns, which the adapter uses to choose a
     * row layout.
     */
    companion object{
        const val RIGHT_TEXT_IMAGE = 0
        const val TOP_TEXT_THREE_IMAGE = 1
        const val ONLY_TEXT = 2
        const val BIG_IMAGE = 3
    }
    /**
     * 文章ID
     */
    var articleId: Int = 0
    /**
     * 文章标题
     */
    var articleTitle: String? = null
    /**
     * 文章链接
     */
    var contentUrl: String? = null
    /**
     * 封面图片地址
     */
    var coverPhotoUrl: String? = null
    /**
     * 跳转连接(H5)
     */
    var redirectUrl: String? = null
    /**
     * 发布时间
     */
    var releaseTime: Long = 0
    var founder: String? = null
    /**
     * 热区
     */
    var hotSpot: String? = null
    /**
     * 摘要
     */
    var summary: String? = null
    var articleTag: String? = null
    var articleUrl: String? = null
    /**
     * 排序
     */
    var orderNo: Int = 0
    var timeAgo: String? = null
    var modifier: String? = null
    var modifyTime: Long = 0
    var deadTime: Long = 0
    var top: Int = 0
    var articleType: String? = null
    var component: String? = null
    var articleFormat: String? = null
    var articleStatus: String? = null
    /**
     * 排版展示样式
     */
    var displayType: Int = 0
    /**
     * 跳转类型
     */
    var tapType: Int = 0

    /**
     * A null or empty coverPhotoUrl gives ONLY_TEXT.
     */
    override fun getItemType(): Int {
        if(this.coverPhotoUrl.isNullOrEmpty())
            return ONLY_TEXT
        var count = 0
        // Counts the commas in the URL string. The empty check above guarantees that the !! finds
        // a non-null value.
        for(letter in coverPhotoUrl!!)
            if(letter == ',')
                count ++
        if(count == 0)
            // With no comma there is a single image: displayType 1 gives BIG_IMAGE, and any other
            // value gives RIGHT_TEXT_IMAGE.
            return if(displayType == 1) BIG_IMAGE else RIGHT_TEXT_IMAGE
        count = 0
        for(letter in coverPhotoUrl!!)
            if(letter == ',')
                count ++
        if(count>1)
            return TOP_TEXT_THREE_IMAGE
        // This is reached only with exactly one comma, as in "a,b", and gives RIGHT_TEXT_IMAGE
        // whatever displayType is. Two or more commas, as in "a,b,c", return TOP_TEXT_THREE_IMAGE
        // above.
        return RIGHT_TEXT_IMAGE
    }


}
