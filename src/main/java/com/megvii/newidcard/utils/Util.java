/*
 * Lets the ID-card pages ask NetUtil whether a network connection is available.
 */
package com.megvii.newidcard.utils;

import android.content.Context;

import com.mitemex.hangzhoubanshi.tool.utils.NetUtil;

public class Util {
    public static boolean isNetworkAvailable(Context context) {
        return NetUtil.INSTANCE.isNetworkAvailable(context);
    }
}
