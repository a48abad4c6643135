// Stand-in for the detection callback of Megvii's MegLive face-liveness SDK (com.megvii.meglive_sdk, not on
// Maven Central; camera, native code and Megvii's servers).
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {
    /** @param errorCode 1000 when a face was captured; data is the encrypted result to send to the server */
    void onDetectFinish(String token, int errorCode, String errorMessage, String data);
}
