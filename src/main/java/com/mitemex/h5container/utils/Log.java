/*
 * Only debug and info levels exist; tag and message pass through untouched.
 */
package com.mitemex.h5container.utils;

/**
 * 容器的日志：转给 android.util.Log。
 */
public final class Log {

    /**
     * No instances: static calls only.
     */
    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
