// Stand-in for the Alibaba gov / Jupiter mini-program container SDK (Zhelibang services with SSO sign-in; an outside
// service SDK, not on Maven Central). The container service that opens a service URL in the mini-program container.
package com.alibaba.gov.android.api.jupiter;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.gov.android.api.jupiter.provider.IJupiterProvider;

public interface IJupiterService {
    void registerProvider(String name, IJupiterProvider provider);

    void startUrl(Context context, String url, Bundle bundle);

    void clearCookies();
}
