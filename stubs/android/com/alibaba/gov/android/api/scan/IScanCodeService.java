// Stand-in for the Alibaba gov / Jupiter mini-program container SDK (Zhelibang services with SSO sign-in; an outside
// service SDK, not on Maven Central). The container's code scanner, which reports the scanned text.
package com.alibaba.gov.android.api.scan;

import android.content.Context;

public interface IScanCodeService {
    interface ScanCallback {
        void onScanResult(String result);
    }

    void start(Context context, ScanCallback callback);
}
