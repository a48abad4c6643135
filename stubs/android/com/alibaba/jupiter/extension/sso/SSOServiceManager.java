// Stand-in for the Alibaba gov / Jupiter mini-program container SDK (Zhelibang services with SSO sign-in; an outside
// service SDK, not on Maven Central). The container's SSO session manager; no container session exists here, so
// logging out has nothing to end.
package com.alibaba.jupiter.extension.sso;

public class SSOServiceManager {
    private static final SSOServiceManager INSTANCE = new SSOServiceManager();

    public static SSOServiceManager getInstance() {
        return INSTANCE;
    }

    public void logout() {
    }
}
