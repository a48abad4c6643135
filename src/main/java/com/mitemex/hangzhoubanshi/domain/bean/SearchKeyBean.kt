/*
 * Holds search response sections, where only coreItems is typed and the six other fields are
 * untyped Any? values defaulting to null.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class SearchKeyBean{
    /**
     * 核心事项
     */
    var coreItems: List<CoreItemBean>? = null

    var applications: Any? = null
    var appoints: Any? = null
    var guides: Any? = null
    var historyWords: Any? = null
    var hotWords: Any? = null
    var suggests: Any? = null
}
