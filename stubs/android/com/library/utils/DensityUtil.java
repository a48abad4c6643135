// Stand-in for the app-update library's utils.DensityUtil (the azhon AppUpdate module, shipped renamed as
// com.library inside the app, not on Maven Central): dp to px for a context's screen.
package com.library.utils;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    /** dp to px, rounded to the nearest pixel, e.g. 10 dp at density 2.75 gives 28 px. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
