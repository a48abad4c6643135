package com.torvalio.idcard_face_verification.constant;

import android.content.Context;
import android.content.pm.PackageManager;

public class FaceVerificationUtils {

    /**
     * The app's versionName, sent as the verChl header; "" when it can't be read.
     */
    public static String getApkVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
