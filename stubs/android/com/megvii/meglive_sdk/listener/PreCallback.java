// Stand-in for the pre-detection callback of Megvii's MegLive face-liveness SDK (com.megvii.meglive_sdk, not on
// Maven Central; camera, native code and Megvii's servers).
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    /** @param errorCode 1000 when the session is ready for detection */
    void onPreFinish(String token, int errorCode, String errorMessage);
}
