/*
 * Plain holder of an autoOfApp flag string, a jump URL and a parameter map.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.util.HashMap

class NewMyDeomBean {
    var autoOfApp: String? = null //true弹框 false 不弹框
    var jumpUrl: String? = null
    var params:HashMap<String, Any>? = null
}
