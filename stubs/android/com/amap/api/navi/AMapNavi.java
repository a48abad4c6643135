// Stand-in for AMap's navigation SDK class com.amap.api.navi.AMapNavi (navi-3dmap on Maven Central needs native
// code and AMap's servers). There is no navigation engine here: every listener added is told, on the main thread,
// that initialisation failed, and route requests are refused.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

public class AMapNavi {
    public static final int GPSNaviMode = 1;

    private static AMapNavi instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AMapNavi() {}

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        handler.post(listener::onInitNaviFailure);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {}

    public void addParallelRoadListener(ParallelRoadListener listener) {}

    public void removeParallelRoadListener(ParallelRoadListener listener) {}

    public void setUseInnerVoice(boolean useInnerVoice, boolean callbackText) {}

    /** The default strategy (0, fastest route); without an engine the preferences pick nothing else. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway,
                               boolean multipleRoute) {
        return 0;
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return false;
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return false;
    }

    public boolean startNavi(int naviType) {
        return false;
    }

    public void stopNavi() {}
}
