// Stand-in for the licence manager of Megvii's ID-card quality SDK (com.megvii.idcardquality, not on Maven Central;
// native code and Megvii's licence server). There is no licence here: none is ever cached.
package com.megvii.idcardquality;

import android.content.Context;

public class IDCardQualityLicenseManager {
    public IDCardQualityLicenseManager(Context context) {}

    /** @return the expiry time of the cached licence, 0 when there is none */
    public long checkCachedLicense() {
        return 0;
    }

    /** The request text the licence server expects for this device. */
    public String getContext(String uuid) {
        return uuid;
    }
}
