// Stand-in for AMap's navigation SDK view com.amap.api.navi.AMapNaviView (navi-3dmap needs native code and AMap's
// servers): a plain View that draws no map.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class AMapNaviView extends View {
    public static final int NORTH_UP_MODE = 1;

    private int naviMode;
    private AMapNaviViewListener listener;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNaviMode(int mode) {
        this.naviMode = mode;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}
}
