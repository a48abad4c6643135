// Stand-in for AMap's location SDK class com.amap.api.location.AMapLocationClient (the served jar needs AMap's
// servers and the device's radios). There is no position source here: each startLocation reports, on the main
// thread, a location without a fix (errorCode ERROR_CODE_FAILURE_LOCATION) to the listener.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {}

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {}

    public static void updatePrivacyAgree(Context context, boolean isAgree) {}

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(() -> {
            if (!started || listener == null) return;
            if (option.isOnceLocation()) started = false;
            AMapLocation noFix = new AMapLocation("lbs");
            noFix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            listener.onLocationChanged(noFix);
        });
    }

    public void stopLocation() {
        started = false;
    }
}
