// Stand-in for the Alibaba gov / Jupiter mini-program container SDK (Zhelibang services with SSO sign-in; an outside
// service SDK, not on Maven Central). The container's single sign-on service.
package com.alibaba.jupiter.extension.sso;

public interface ISSOService {
    void registerAccountProvider(ISSOAccountProvider provider);
}
