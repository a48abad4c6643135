/*
 * Serializable banner with a nullable image URL and redirect URL.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class Banner : Serializable {
    var redirectUrl: String? = null
    var bannerUrl: String? = null
}
