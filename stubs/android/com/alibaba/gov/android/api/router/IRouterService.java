// Stand-in for the Alibaba gov / Jupiter mini-program container SDK (Zhelibang services with SSO sign-in; an outside
// service SDK, not on Maven Central). The container's router, which opens a URI in the container.
package com.alibaba.gov.android.api.router;

import android.content.Context;

public interface IRouterService {
    void goToUri(Context context, String uri);
}
