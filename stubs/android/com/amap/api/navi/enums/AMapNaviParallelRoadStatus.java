// Stand-in for AMap's navigation SDK class com.amap.api.navi.enums.AMapNaviParallelRoadStatus (navi-3dmap needs
// native code and AMap's servers): whether the car is on an elevated/main road or below it/on a side road.
package com.amap.api.navi.enums;

public class AMapNaviParallelRoadStatus {
    private int mElevatedRoadStatusFlag;
    private int mParallelRoadStatusFlag;

    public int getmElevatedRoadStatusFlag() {
        return mElevatedRoadStatusFlag;
    }

    public int getmParallelRoadStatusFlag() {
        return mParallelRoadStatusFlag;
    }
}
