// Stand-in for the app-update library's utils.ScreenUtil (the azhon AppUpdate module, shipped renamed as
// com.library inside the app, not on Maven Central): the screen width of a context in px.
package com.library.utils;

import android.content.Context;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    /** Width of the screen in pixels. */
    public static int getWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
