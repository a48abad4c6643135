// Stand-in for AMap's navigation SDK class com.amap.api.navi.model.AMapCalcRouteResult (navi-3dmap needs native
// code and AMap's servers): the outcome of a route calculation.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private int errorCode;
    private String errorDescription = "";
    private String errorDetail = "";

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
