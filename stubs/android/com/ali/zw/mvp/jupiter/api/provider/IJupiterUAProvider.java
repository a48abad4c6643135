// Stand-in for the Alibaba gov / Jupiter mini-program container SDK (Zhelibang services with SSO sign-in; an outside
// service SDK, not on Maven Central). The provider that extends the container's user agent.
package com.ali.zw.mvp.jupiter.api.provider;

import com.alibaba.gov.android.api.jupiter.provider.IJupiterProvider;

public interface IJupiterUAProvider extends IJupiterProvider {
    String getUA(String defaultUA);
}
