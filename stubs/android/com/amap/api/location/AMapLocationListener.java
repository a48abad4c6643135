// Stand-in for AMap's location SDK interface com.amap.api.location.AMapLocationListener (the served jar needs
// AMap's servers and the device's radios).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
