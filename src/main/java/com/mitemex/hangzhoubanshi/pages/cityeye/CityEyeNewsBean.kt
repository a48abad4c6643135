/*
 * Models one news article or topic and tells a multi-type list adapter which layout type to use
 * for it, by checking nested items first and then images.
 */
package com.mitemex.hangzhoubanshi.pages.cityeye

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class CityEyeNewsBean: MultiItemEntity, Serializable {
    // 文章 ID
    var articleId = 0
    var articleUrl = ""
    var author = ""
    var chargeEditor = ""
    var content = ""
    var cover = ""
    var digest = ""
    var editor = ""
    var imgs = ""
    var keywords = ""
    var labels = ""
    var pubTime:String? = ""
    var source = ""
    var subTitle = ""
    var timingPubTime = ""
    var title = ""

    var shareNum = 0
    var praiseNum = 0
    var url = ""
    var commentNum = 0
    var commentFlag = false
    var columnId = 0
    var subjectId = 0
    var typeFlag = 0
    /**
     * Layout type used when images exist and the cover splits into one or three parts; 4 is also
     * every fallback.
     */
    var styleFlag = 4
    var readNum = 0
    var list: List<CityEyeNewsBean>? = null
    var imageList: List<String>? = null

    override fun getItemType(): Int {
            if (list != null) {
                // 如果 这是一个专题
                if (list!!.size > 0) {
                    // A non-empty nested list marks a topic, which gets type 5 before images are
                    // checked.
                    return 5
                }
            }
            // && binds tighter than ||, so this holds for a non-empty imageList or any non-empty
            // cover.
            return if (imageList != null && imageList!!.size != 0 || cover != "") {
                // 有图片列表或封面图
                val coverList = cover.split(",")
                // Example: cover "a,b" splits into 2 parts, giving 4; an empty cover with images
                // splits into one empty part, so styleFlag is used.
                if (coverList.size == 1 || coverList.size == 3) {

                    //返回设置的样式
                    styleFlag
                } else {
                    //否则统一默认全部渲染成大图
                    4
                }
            } else {
                // 默认渲染成大图
                4
            }
        }
}
