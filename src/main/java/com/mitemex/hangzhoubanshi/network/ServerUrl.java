package com.mitemex.hangzhoubanshi.network;

/**
 * The one setting that points the app's servers at another machine: the Java system property
 * "hzbs.server", e.g. "http://127.0.0.1:8089/". When it is set, a URL keeps its path, query and
 * fragment and takes the scheme, host and port of that server; when it is not, the URL is left
 * as the code names it.
 */
public final class ServerUrl {

    private ServerUrl() {
    }

    public static String of(String url) {
        String server = System.getProperty("hzbs.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        int path = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
        String rest = path < 0 ? "/" : url.substring(path);
        return server.replaceAll("/+$", "") + rest;
    }
}
