package com.mitemex.stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * The paths of network/AppService's methods, by method name (kept in step with the interface's
 * Retrofit annotations).
 */
final class AppPaths {
    private AppPaths() {
    }

    private static final Map<String, String> PATHS = new HashMap<>();

    static String path(String method) {
        String p = PATHS.get(method);
        return p != null ? p : "/gateway/app/" + method;
    }
}
