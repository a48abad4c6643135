/*
 * Plain, non-Serializable holder of navigation data: a redirect type, URLs, string flags, a target
 * class, and intent or URL parameter maps.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class MyNewDetailsBean {
    var redirectType: String? = null
    var jumpUrl: String? = null
    var url: String? = null
    var isMyFavorite: String? = null //是否收藏
    var authOfApp: String? = null //true登陆后暂开 false登陆后不打开
    var autoOfApp: String? = null //true弹框 false 不弹框
    var itemId : Int = 0
    var cls: Class<*>? = null
    var id: String? = null
    /**
     * Values must be Serializable, unlike those in paramsUrl.
     */
    var paramsIntent : HashMap<String, Serializable>? = null
    var paramsUrl: HashMap<String, Any>? = null
}
