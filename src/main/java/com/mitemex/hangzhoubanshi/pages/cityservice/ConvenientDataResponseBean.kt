package com.mitemex.hangzhoubanshi.pages.cityservice

/**
 * getConvenientData wraps its points in a list field.
 */
class ConvenientDataResponseBean {
    var list: MutableList<ConvenientResponseBean> = mutableListOf()
}
