/*
 * Device and package helpers: whether a network is connected, another package's version name, and
 * a numeric version comparison.
 */
package com.valrobex.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtils2 {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both read as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 取已安装应用的版本名，未安装时返回空串。
     */
    public static String getVersionName(String packageName, Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            // A package without a versionName also gives the empty string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 按点分段逐段比较数字版本号，如 "5.1.1" 与 "5.1.0"：大于返回1，相等返回0，小于返回-1。
     */
    public static int compareVersion(String version1, String version2) {
        // A null version has no segments, and a missing segment compares as 0. So "5.1" equals
        // "5.1.0", and "5.10" is above "5.9" because segments compare as numbers.
        String[] a = version1 == null ? new String[0] : version1.split("\\.");
        String[] b = version2 == null ? new String[0] : version2.split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * For example, " 7 " gives 7, while "" (from splitting an empty string), "1a" or a value past
     * int range gives 0.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
