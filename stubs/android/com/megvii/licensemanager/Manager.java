// Stand-in for Megvii's licence manager (com.megvii.licensemanager, not on Maven Central), which fetches SDK licences
// from Megvii's licence server. That server can't be reached here: every request is refused and no licence is stored.
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.idcardquality.IDCardQualityLicenseManager;

public class Manager {
    private IDCardQualityLicenseManager licenseManager;

    public Manager(Context context) {}

    public void registerLicenseManager(IDCardQualityLicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    /** @return the licence the server granted, null when it refused */
    public String takeLicenseFromNetwork(String context) {
        return null;
    }
}
