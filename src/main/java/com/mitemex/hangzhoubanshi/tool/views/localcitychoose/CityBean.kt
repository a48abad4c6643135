/*
 * City entry with k, v, check, and its AreaBean children in n.
 */
package com.mitemex.hangzhoubanshi.tool.views.localcitychoose

class CityBean : Entity() {

    var k: String? = null

    var v: String? = null

    var n: List<AreaBean>? = null

    var check: Boolean = false
}
