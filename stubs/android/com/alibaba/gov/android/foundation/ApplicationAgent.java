// Stand-in for the Alibaba gov / Jupiter mini-program container SDK (Zhelibang services with SSO sign-in; an outside
// service SDK, not on Maven Central). Holds the application GovLauncher.init was given.
package com.alibaba.gov.android.foundation;

import android.app.Application;

public final class ApplicationAgent {
    private static Application application;

    private ApplicationAgent() {}

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
