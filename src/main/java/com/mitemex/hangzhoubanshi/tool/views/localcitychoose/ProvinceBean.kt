/*
 * Province entry with k, v, check, and its CityBean children in n.
 */
package com.mitemex.hangzhoubanshi.tool.views.localcitychoose

class ProvinceBean : Entity() {
    var k: String? = null
    var v: String? = null
    var n: List<CityBean>? = null
    var check: Boolean = false
}
