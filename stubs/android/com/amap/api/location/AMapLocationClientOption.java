// Stand-in for AMap's location SDK class com.amap.api.location.AMapLocationClientOption (the served jar needs
// AMap's servers and the device's radios): the location request settings, kept in fields.
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * Only Hight_Accuracy exists in this stub; AMap's enum also has Battery_Saving and
     * Device_Sensors.
     */
    public enum AMapLocationMode { Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP }

    /**
     * The stub only stores the protocol and never reads it; AMap uses it for its location
     * requests.
     */
    private static AMapLocationProtocol locationProtocol = AMapLocationProtocol.HTTP;

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean gpsFirst;
    private long httpTimeOut = 30000;
    private long interval = 2000;
    private boolean needAddress = true;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean sensorEnable;
    private boolean wifiScan = true;
    private boolean locationCacheEnable = true;

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
        locationProtocol = protocol;
    }

    public AMapLocationMode getLocationMode() { return locationMode; }

    public void setLocationMode(AMapLocationMode mode) { locationMode = mode; }

    public boolean isGpsFirst() { return gpsFirst; }

    public void setGpsFirst(boolean gpsFirst) { this.gpsFirst = gpsFirst; }

    public long getHttpTimeOut() { return httpTimeOut; }

    public void setHttpTimeOut(long timeOut) { httpTimeOut = timeOut; }

    public long getInterval() { return interval; }

    public void setInterval(long interval) { this.interval = interval; }

    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }

    public boolean isOnceLocation() { return onceLocation; }

    public void setOnceLocation(boolean once) { onceLocation = once; }

    public boolean isOnceLocationLatest() { return onceLocationLatest; }

    public void setOnceLocationLatest(boolean latest) { onceLocationLatest = latest; }

    public boolean isSensorEnable() { return sensorEnable; }

    public void setSensorEnable(boolean enable) { sensorEnable = enable; }

    public boolean isWifiScan() { return wifiScan; }

    public void setWifiScan(boolean scan) { wifiScan = scan; }

    public boolean isLocationCacheEnable() { return locationCacheEnable; }

    public void setLocationCacheEnable(boolean enable) { locationCacheEnable = enable; }
}
