/*
 * Serializable container pairing a value and an error code with a template and its two
 * template-config lists, all of which stay null until assigned.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable
import java.util.ArrayList

class ApplicationModel : Serializable {
    var value: String? = null
    var errorCode: String? = null
    var jtempletConfigRList: ArrayList<JtempletConfigRListBean>? = null
    var ltempletConfigRList: ArrayList<LtempletConfigRListBean>? = null
    var templet: TempletBean? = null
}
