/*
 * Holds one scenic area record: name, address, district and coordinates as strings, with nullable
 * times and a string flag.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

class ScenicResponseBean {
    var name = "" // 景区名称
    var address = ""
    var district = ""
    var gaodeLng = ""
    var gaodeLat = ""
    var createTime: Long? = null
    var modifyTime: Long? = null
    var id = 0
    var is20s: String = "false"
        set(is_20s) {
            field = is_20s
        }

}
