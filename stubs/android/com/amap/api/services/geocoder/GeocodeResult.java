// Stand-in for AMap's search SDK class com.amap.api.services.geocoder.GeocodeResult (the served jar needs AMap's
// servers): the answer to an address-to-point search, which the project never makes.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
