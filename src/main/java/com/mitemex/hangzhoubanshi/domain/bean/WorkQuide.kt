package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * A guide category (theme, person object or legal-person object): its code and its text.
 */
class WorkQuide : Serializable {
    var code: String? = null
    var value: String? = null
}
