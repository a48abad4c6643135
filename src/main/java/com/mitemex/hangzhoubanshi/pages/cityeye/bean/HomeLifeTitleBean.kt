/*
 * Holds a display name and its value as two mutable strings, both empty by default.
 */
package com.mitemex.hangzhoubanshi.pages.cityeye.bean

class HomeLifeTitleBean {
    var valueName: String = ""
    var value: String = ""
}
