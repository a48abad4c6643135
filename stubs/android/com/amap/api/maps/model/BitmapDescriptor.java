// Stand-in for AMap's map SDK class com.amap.api.maps.model.BitmapDescriptor (navi-3dmap needs native code and
// AMap's servers): the image of a marker or of the location dot.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
