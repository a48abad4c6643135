package com.mitemex.hangzhoubanshi.pages.cityservice

/**
 * One entry of the JSON array in HotelResponseBean.prices.
 */
class HotelPriceBean {
    var price: String = ""
}
