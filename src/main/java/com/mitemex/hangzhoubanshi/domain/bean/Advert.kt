/*
 * Serializable mutable holder for a splash-screen advert record; its String fields start null and
 * its two Int fields start at zero.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class Advert : Serializable {
    var redirectId: String? = null
    var redirectUrl: String? = null
    var splashUrl: String? = null
    var startTime: String? = null
    var splashName: String? = null
    var status: String? = null
    var splashId: Int = 0
    var redirectType: Int = 0
}
