/*
 * A hotel record returned by the radius lookup. Coordinates and prices are kept as strings.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

class HotelResponseBean {

    /**
     * createTime may be null, while modifyTime defaults to 0.
     */
    var createTime: Long? = null
    var modifyTime: Long = 0

    var id = 0
    var hotelName: String =""
    var contactPhone: String =""
    var address: String =""
    var district: String =""
    var lng: String =""
    var lat: String =""
    var is30m: String =""
    var prices: String =""
}
