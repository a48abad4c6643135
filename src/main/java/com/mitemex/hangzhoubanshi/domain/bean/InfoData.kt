/*
 * A serializable wrapper around one nullable AlipayUserInfo, null until set.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class InfoData : Serializable {
    var alipayUserInfo: AlipayUserInfo? = null

}
