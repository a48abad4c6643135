// Stand-in for AMap's search SDK class com.amap.api.services.geocoder.RegeocodeAddress (the served jar needs
// AMap's servers): the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private String formatAddress = "";
    private String district = "";
    private String adCode = "";
    private String township = "";
    private String towncode = "";

    public String getFormatAddress() { return formatAddress; }

    public String getDistrict() { return district; }

    public String getAdCode() { return adCode; }

    public String getTownship() { return township; }

    public String getTowncode() { return towncode; }
}
