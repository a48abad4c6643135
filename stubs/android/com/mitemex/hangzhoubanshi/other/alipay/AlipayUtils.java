// Stand-in for the app's Alipay auth helper, which wraps the Alipay SDK (com.alipay.sdk AuthTask, not on Maven
// Central). Alipay sign-in is an outside service: here the auth is never available, so authV2 reports a failed
// auth (no auth code) to the listener.
package com.mitemex.hangzhoubanshi.other.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AlipayUtils {

    public interface AuthListener {
        /** @param code the auth code, or null when the auth failed */
        void getAuthCode(String code);
    }

    private final Activity activity;
    private AuthListener listener;

    public AlipayUtils(Activity activity) {
        this.activity = activity;
    }

    public void setOnAuthListener(AuthListener listener) {
        this.listener = listener;
    }

    public void authV2(String authInfo) {
        Log.i("AlipayUtils", "Alipay auth not available");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.getAuthCode(null);
            }
        });
    }
}
