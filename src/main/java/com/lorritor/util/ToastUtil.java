/*
 * Shows OCR-page toasts through ToastTool and remembers the last non-null application context so
 * cancel() can reach ToastUtils later.
 */
package com.lorritor.util;

import android.content.Context;

import com.mitemex.hangzhoubanshi.tool.utils.ToastTool;
import com.mitemex.hangzhoubanshi.tool.utils.ToastUtils;

/**
 * Toast helper of the OCR pages; shows through the app's {@link ToastTool}.
 */
public class ToastUtil {
    private static Context appContext;

    public static void show(Context context, String msg) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        ToastTool.INSTANCE.showToastInfo(context, msg);
    }

    /**
     * The duration is not passed on; this shows exactly as show(context, msg) does.
     */
    public static void show(Context context, String msg, int duration) {
        show(context, msg);
    }

    public static void cancel() {
        // Before any show with a non-null context there is nothing to cancel.
        if (appContext != null) {
            ToastUtils t = ToastUtils.Companion.getInstance(appContext);
            if (t != null) {
                t.cancel();
            }
        }
    }
}
