/*
 * Serializable area entry: k and v strings plus a check flag.
 */
package com.mitemex.hangzhoubanshi.tool.views.localcitychoose

class AreaBean : Entity() {
    var k: String? = null
    var v: String? = null
    var check: Boolean = false
}
