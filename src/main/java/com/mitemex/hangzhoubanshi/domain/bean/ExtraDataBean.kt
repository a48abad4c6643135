/*
 * Holds one place entry with its name, address, coordinates, hours and tags; strings default to
 * empty and id to 0, so no field starts null.
 */
package com.mitemex.hangzhoubanshi.domain.bean

/**
 * @ClassName  ExtraDataBean
 */
class ExtraDataBean {
    var area: String = ""
    var address: String = ""
    var redirectUrl: String = ""
    var latitude: String = ""
    var weekend: String = ""
    var name: String = ""
    var time: String = ""
    var type: String = ""
    var longitude: String = ""
    var tags: String = ""
    var id: Int = 0
}
