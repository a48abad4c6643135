// Stand-in for AndroidAutoSize (JessYanCoding, not on Maven Central), me.jessyan.autosize.AutoSizeCompat:
// rescales a Resources' density so that the design width (the application's manifest meta-data
// "design_width_in_dp", as in the library) fills the screen width: density = widthPixels / design width, with the
// font scale kept. The library reads that meta-data when it starts; without it the library fails to start, here the
// resources are left as they are.
package me.jessyan.autosize;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {

    private static final String KEY_DESIGN_WIDTH_IN_DP = "design_width_in_dp";
    private static Integer designWidthInDp;

    public static void autoConvertDensityOfGlobal(Resources resources) {
        int designWidth = designWidthInDp();
        if (designWidth <= 0) return;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float targetDensity = metrics.widthPixels * 1.0f / designWidth;
        metrics.density = targetDensity;
        metrics.densityDpi = (int) (targetDensity * 160);
        metrics.scaledDensity = targetDensity * resources.getConfiguration().fontScale;
    }

    private static synchronized int designWidthInDp() {
        if (designWidthInDp == null) {
            int width = 0;
            try {
                // the library gets the application from its ContentProvider at start; this is the same object
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app == null) return 0;
                ApplicationInfo info = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData != null) width = metaData.getInt(KEY_DESIGN_WIDTH_IN_DP, 0);
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            designWidthInDp = width;
        }
        return designWidthInDp;
    }
}
