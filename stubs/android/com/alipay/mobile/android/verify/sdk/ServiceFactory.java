// Stand-in for Alipay's identity verification SDK (com.alipay.mobile.android.verify.sdk, not on Maven Central).
// The project only initialises it; there is nothing to set up here.
package com.alipay.mobile.android.verify.sdk;

import android.content.Context;

public final class ServiceFactory {
    private ServiceFactory() {}

    public static void init(Context context) {}
}
