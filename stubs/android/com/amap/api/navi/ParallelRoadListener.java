// Stand-in for AMap's navigation SDK interface com.amap.api.navi.ParallelRoadListener (navi-3dmap needs native
// code and AMap's servers).
package com.amap.api.navi;

import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;

public interface ParallelRoadListener {
    void notifyParallelRoad(AMapNaviParallelRoadStatus status);
}
