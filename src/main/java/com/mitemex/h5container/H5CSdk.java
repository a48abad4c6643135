/*
 * Records a process-wide debug flag and starts X5 web-engine setup through QbSdk, logging both
 * completion callbacks; isDebugMode returns the flag from the latest init call, or false before
 * any call.
 */
package com.mitemex.h5container;

import android.content.Context;

import com.mitemex.h5container.utils.Log;
import com.tencent.smtt.sdk.QbSdk;

/**
 * 我的SDK
 */
public class H5CSdk {

    private static boolean debugMode;

    public static void init(Context ctx) {
        init(ctx, false);
    }

    public static void init(Context ctx, boolean debugMode) {
        H5CSdk.debugMode = debugMode;
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.d("QbSdk", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("QbSdk", " onCoreInitFinished");
            }

        };

        // Passing the application context keeps the X5 setup from holding on to the caller's
        // Activity or Service.
        QbSdk.initX5Environment(ctx.getApplicationContext(), cb);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
