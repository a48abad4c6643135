// Stand-in for the Alibaba gov / Jupiter mini-program container SDK (Zhelibang services with SSO sign-in; an outside
// service SDK, not on Maven Central). A provider the app hands to the container's Jupiter service.
package com.alibaba.gov.android.api.jupiter.provider;

public interface IJupiterProvider {
}
