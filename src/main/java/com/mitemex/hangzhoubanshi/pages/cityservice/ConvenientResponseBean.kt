package com.mitemex.hangzhoubanshi.pages.cityservice

/**
 * 便民设施/政务自助点: category picks the marker icon; latitude and longitude are numbers, unlike
 * the other point beans.
 */
class ConvenientResponseBean {
    var category: Int = 0
    var title: String = ""
    var address: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
}
