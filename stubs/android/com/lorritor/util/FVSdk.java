// Stand-in for the udcredit face SDK's liveness settings (com.lorritor.util, not on Maven Central): the actions a
// liveness check asks of the user.
package com.lorritor.util;

public final class FVSdk {
    private FVSdk() {}

    public enum FVLivingType {
        FVLivingBlink,
        FVLivingSmile
    }
}
