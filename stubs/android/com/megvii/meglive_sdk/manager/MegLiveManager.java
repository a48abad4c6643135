// Stand-in for Megvii's MegLive face-liveness SDK manager (com.megvii.meglive_sdk, not on Maven Central). The real
// SDK drives the camera with native code and checks the session with Megvii's servers; neither exists here, so
// pre-detection always reports that the device is not supported and detection never starts.
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {
    /** Any code other than 1000 ends the session. */
    public static final int DEVICE_NOT_SUPPORT = 1003;

    private static MegLiveManager instance;

    public static synchronized MegLiveManager getInstance() {
        if (instance == null) {
            instance = new MegLiveManager();
        }
        return instance;
    }

    private MegLiveManager() {}

    public void setManifestPack(Context context, String packageName) {}

    public void preDetect(Context context, String bizToken, String language, String host, PreCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onPreStart();
            callback.onPreFinish(bizToken, DEVICE_NOT_SUPPORT, "face liveness not available on this device");
        });
    }

    public void setVerticalDetectionType(int type) {}

    public void startDetect(DetectCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onDetectFinish(null, DEVICE_NOT_SUPPORT, "face liveness not available on this device", null));
    }
}
