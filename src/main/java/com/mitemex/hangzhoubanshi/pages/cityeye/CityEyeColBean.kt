package com.mitemex.hangzhoubanshi.pages.cityeye

import java.io.Serializable

/**
 * Desc : 群众眼分栏目bean
 * Name : CityEyeColBean
 */
class CityEyeColBean : Serializable {
    var carouselNum: Int = 0//轮播图
    var checkFlag: Int = 0//审批
    /**
     * This is nullable, unlike the other numeric fields, so readers must handle a missing column
     * id.
     */
    var columnId: Int? = null//id
    var delFlag: Boolean = false//是否删除
    var parentId: Int = 0//父级id
    var pubTimeFlag: Int = 0//发布日期
    var readFlag: Int = 0//读取标记
    var showFlag: Boolean = false//展示
    var sn: Double = 0.toDouble()//sn
    var columnName = ""//栏目名称
    var createTime = ""//创建时间
    var description = ""//描述
    var icon = ""//icon
    /**
     * This starts at 10 until another value is assigned.
     */
    var listCount = 10 //列表数，默认条数
    var modifyTime = ""//修改时间
    var selectIcon = ""//选择图标
    var topImgUrl = ""//顶部图片
}
