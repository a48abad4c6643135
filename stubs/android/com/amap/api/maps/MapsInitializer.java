// Stand-in for AMap's map SDK class com.amap.api.maps.MapsInitializer (navi-3dmap needs native code and AMap's
// servers). The privacy-consent calls have nothing to unlock here.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {}

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {}

    public static void updatePrivacyAgree(Context context, boolean isAgree) {}
}
