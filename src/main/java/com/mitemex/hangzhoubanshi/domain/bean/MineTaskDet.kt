/*
 * Serializable task detail with nested progress data, a page URL wrapper and a URL path.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class MineTaskDet :Serializable{
    var dateJson: DateJsonBean? = null
    var detailUrl: DetailUrlBean? = null
    var urlPath: String? = null


    /**
     * Nested types must stay Serializable for the outer object to serialize.
     */
    class DateJsonBean : Serializable {
        var progress: String? = null
        var todo_id: String? = null
        var detailId: String? = null
    }

    class DetailUrlBean : Serializable {
        var pageUrl: String? = null
    }
}
