package com.mitemex.stubserver;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The paths of network/AppService's methods, by method name, read from the interface's own Retrofit
 * annotations so the server answers wherever the app calls. A method the interface does not declare
 * (yet) is served under "gateway/app/<method name>".
 */
final class AppPaths {
    private AppPaths() {
    }

    private static final Map<String, String> PATHS = new HashMap<>();

    static {
        try {
            Class<?> api = Class.forName("com.mitemex.hangzhoubanshi.network.AppService");
            for (Method m : api.getMethods()) {
                GET get = m.getAnnotation(GET.class);
                POST post = m.getAnnotation(POST.class);
                if (get != null) PATHS.put(m.getName(), get.value());
                if (post != null) PATHS.put(m.getName(), post.value());
            }
        } catch (ClassNotFoundException e) {
            StubServer.log("AppService not on the class path; its endpoints use their default paths");
        }
    }

    static String path(String method) {
        String p = PATHS.get(method);
        return p != null ? p : "gateway/app/" + method;
    }
}
