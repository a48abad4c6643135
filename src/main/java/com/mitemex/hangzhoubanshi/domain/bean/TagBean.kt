/*
 * Pairs two text fields, red and green, both starting empty.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class TagBean {

    var red: String = ""
    var green: String = ""
}
