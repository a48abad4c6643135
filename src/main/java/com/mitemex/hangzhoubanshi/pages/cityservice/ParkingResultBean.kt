/*
 * Carries a longitude, latitude and radius as strings, each defaulting to empty.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

class ParkingResultBean {
    var longitude = ""
    var latitude = ""
    var radius = ""
}
