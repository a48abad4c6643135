// Stand-in for the Alibaba gov / Jupiter mini-program container SDK (Zhelibang services with SSO sign-in; an outside
// service SDK, not on Maven Central). The container's plugin registry.
package com.alibaba.gov.android.api.jupiter;

public interface IJupiterPluginService {
}
