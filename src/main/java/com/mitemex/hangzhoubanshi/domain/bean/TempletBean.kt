package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * The template of an application page: its title and, for the picture style, its banner.
 */
class TempletBean : Serializable {
    var templetName: String? = null
    var bannerUrl: String? = null
}
