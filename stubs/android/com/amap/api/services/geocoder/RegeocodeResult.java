// Stand-in for AMap's search SDK class com.amap.api.services.geocoder.RegeocodeResult (the served jar needs AMap's
// servers): the answer to a RegeocodeQuery.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private RegeocodeAddress regeocodeAddress;

    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }
}
