/*
 * Stands in for the app's backend servers, which can't be reached here: the service gateway behind
 * ApiTrueClient (AppService, CityServiceAPI, InterestPointAPI), its static JSON files (area list,
 * interest tags, district services) and the city-eye news CMS (CityEyeServiceAPI). A small working
 * replacement on this machine: state in memory seeded from the data files under /server on the
 * class path, SMS codes printed on this log instead of sent, tokens issued and checked, RSA login
 * with the server's own key pair, lists filtered and paged by the request, records created, changed
 * and deleted.
 *
 * Start: new StubServer().start(0) returns "http://127.0.0.1:PORT/"; stop() ends it.
 */
package com.mitemex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** How an endpoint's answer is enveloped, after the app's response classes. */
    enum Shape {
        /** network/ResponseWrapper: {errorCode, data, value}; 0 is success. */
        WRAPPED,
        /** network/BaseResponse: {code, data, msg}; 200 is success. */
        BASE,
        /** The bean itself (ApiNextResponse / LocalApiResponse users, static JSON files). */
        BARE
    }

    /** An endpoint's logic: reads the request, returns the data part of the answer. */
    interface Handler {
        Object handle(Req req);
    }

    /** An application-level refusal, answered in the endpoint's envelope with HTTP 200. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Codes the app reads (network/ApiResponse): 3001 makes it drop the token and ask for login. */
    static final int CODE_TOKEN = 3001;
    static final int CODE_FAIL = 1001;

    private static class Route {
        final String method;
        final String[] segments;
        final Shape shape;
        final Handler handler;

        Route(String method, String path, Shape shape, Handler handler) {
            this.method = method;
            this.segments = trim(path).split("/");
            this.shape = shape;
            this.handler = handler;
        }

        /** Matches "a/{id}/b" or "a/{id}.json" against the path's trailing segments; fills path variables. */
        boolean matches(String method, String[] path, int from, Map<String, String> vars) {
            if (this.method != null && !this.method.equals(method)) return false;
            if (path.length - from != segments.length) return false;
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                int open = s.indexOf('{'), close = s.indexOf('}');
                if (open >= 0 && close > open) {
                    // a variable, perhaps with fixed text around it ("{appId}.json")
                    String prefix = s.substring(0, open), suffix = s.substring(close + 1), p = path[from + i];
                    if (!p.startsWith(prefix) || !p.endsWith(suffix) || p.length() <= prefix.length() + suffix.length()) {
                        return false;
                    }
                    vars.put(s.substring(open + 1, close), p.substring(prefix.length(), p.length() - suffix.length()));
                } else if (!s.equals(path[from + i])) {
                    return false;
                }
            }
            return true;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Store store;
    final Accounts accounts;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    public StubServer() {
        store = Store.load();
        accounts = new Accounts(store);
        AccountRoutes.register(this);
        ContentRoutes.register(this);
        MineRoutes.register(this);
        CityRoutes.register(this);
        H5Routes.register(this);
    }

    /** Starts listening on 127.0.0.1 (port 0 = a free port); returns "http://127.0.0.1:PORT/". */
    public String start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server can't listen on port " + port, e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        log("listening on " + baseUrl);
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            log("stopped");
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    // ---- registration, used by the *Routes classes ----

    void wrapped(String path, Handler h) {
        routes.add(new Route(null, path, Shape.WRAPPED, h));
    }

    void based(String path, Handler h) {
        routes.add(new Route(null, path, Shape.BASE, h));
    }

    void bare(String path, Handler h) {
        routes.add(new Route(null, path, Shape.BARE, h));
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    // ---- serving ----

    private static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String[] path = trim(ex.getRequestURI().getRawPath()).split("/");
            for (int i = 0; i < path.length; i++) path[i] = URLDecoder.decode(path[i], "UTF-8");
            Map<String, String> vars = new LinkedHashMap<>();
            // The app's base URLs may carry a path of their own (".../news-cms/"), so a route also
            // matches the request path's tail.
            Route route = null;
            for (int from = 0; from < path.length && route == null; from++) {
                for (Route r : routes) {
                    vars.clear();
                    if (r.matches(method, path, from, vars)) {
                        route = r;
                        break;
                    }
                }
            }
            if (route == null) {
                JsonObject err = new JsonObject();
                err.addProperty("errCode", 404);
                err.addProperty("errMsg", "接口不存在: " + ex.getRequestURI().getPath());
                log(method + " " + ex.getRequestURI() + " -> 404");
                send(ex, 404, err);
                return;
            }
            Req req = new Req(this, method, ex.getRequestURI().getRawQuery(), vars, readBody(ex),
                    ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestHeaders().getFirst("token"));
            JsonObject answer;
            JsonElement data;
            try {
                Object result;
                synchronized (store) { // one request at a time changes the state
                    result = route.handler.handle(req);
                }
                if (result instanceof Req.Raw) {
                    Req.Raw raw = (Req.Raw) result;
                    ex.getResponseHeaders().set("Content-Type", raw.contentType);
                    ex.sendResponseHeaders(200, raw.bytes.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(raw.bytes);
                    }
                    log(method + " " + ex.getRequestURI().getPath() + " -> file");
                    return;
                }
                data = result == null ? JsonNull.INSTANCE
                        : result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result);
                if (route.shape == Shape.BARE) {
                    log(method + " " + ex.getRequestURI().getPath() + " -> ok");
                    send(ex, 200, data);
                    return;
                }
                answer = envelope(route.shape, route.shape == Shape.BASE ? 200 : 0, "成功", data);
            } catch (Fail f) {
                if (route.shape == Shape.BARE) {
                    // a bare answer has no envelope for the refusal: an HTTP error with an ApiError body
                    JsonObject err = new JsonObject();
                    err.addProperty("errCode", f.code);
                    err.addProperty("errMsg", f.getMessage());
                    log(method + " " + ex.getRequestURI().getPath() + " -> " + f.code);
                    send(ex, f.code == CODE_TOKEN ? 401 : 400, err);
                    return;
                }
                answer = envelope(route.shape, f.code, f.getMessage(), JsonNull.INSTANCE);
            }
            log(method + " " + ex.getRequestURI().getPath() + " -> "
                    + (route.shape == Shape.BASE ? answer.get("code") : answer.get("errorCode")));
            send(ex, 200, answer);
        } catch (RuntimeException e) {
            log("error: " + e);
            JsonObject err = new JsonObject();
            err.addProperty("errCode", 500);
            err.addProperty("errMsg", "服务器内部错误");
            send(ex, 500, err);
        }
    }

    private static JsonObject envelope(Shape shape, int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        if (shape == Shape.BASE) {
            o.addProperty("code", code);
            o.add("data", data);
            o.addProperty("msg", msg);
        } else {
            o.addProperty("errorCode", code);
            o.add("data", data);
            o.addProperty("value", msg);
        }
        return o;
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
