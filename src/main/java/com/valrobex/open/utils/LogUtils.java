/*
 * Logging is controlled by process-wide static switches. An installed ILog takes every line
 * regardless of logcatEnabled; without one, lines reach logcat only after setLogcatEnabled(true).
 */
package com.valrobex.open.utils;

import android.util.Log;

/**
 * SDK日志：有第三方实现时交给它，否则在开启debug时打到logcat。
 */
public class LogUtils {
    private static final String TAG = "DRANODOR.OpenSDK";
    private static boolean logcatEnabled = false;
    /**
     * Passing null to setLogger returns logging to the logcat rule.
     */
    private static ILog logger;

    public static void setLogcatEnabled(boolean enabled) {
        logcatEnabled = enabled;
    }

    public static void setLogger(ILog log) {
        logger = log;
    }

    public static void debug(String tag, String msg) {
        if (logger != null) {
            logger.debug(tag, msg);
        } else if (logcatEnabled) {
            // A null or empty tag falls back to TAG, and a null message prints as "null".
            Log.d(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (logger != null) {
            logger.info(tag, msg);
        } else if (logcatEnabled) {
            Log.i(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(msg));
        }
    }
}
