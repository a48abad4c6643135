// Stand-in for the Alibaba gov / Jupiter mini-program container SDK (Zhelibang services with SSO sign-in; an outside
// service SDK, not on Maven Central). The container is not here: init only records the application.
package com.alibaba.gov.android.launch;

import android.app.Application;

import com.alibaba.gov.android.foundation.ApplicationAgent;

public final class GovLauncher {
    private GovLauncher() {}

    public static void init(Application application) {
        ApplicationAgent.setApplication(application);
    }
}
