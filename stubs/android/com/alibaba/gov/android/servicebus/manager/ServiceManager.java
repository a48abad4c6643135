// Stand-in for the Alibaba gov / Jupiter mini-program container SDK (Zhelibang services with SSO sign-in; an outside
// service SDK, not on Maven Central). The container's services (Jupiter, SSO, scanner, router) are not here: no service is registered, so every lookup
// answers null and the callers skip the container.
package com.alibaba.gov.android.servicebus.manager;

public final class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    private ServiceManager() {}

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public Object getService(String name) {
        return null;
    }
}
