package com.mitemex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as the handlers see it. The app posts network/CRequestBody, an envelope of device
 * fields plus "token" and "params"; a body without that envelope is taken as the parameters
 * themselves. Query parameters (CityEyeServiceAPI) and path variables are read the same way.
 */
class Req {
    final StubServer server;
    final String method;
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> vars;
    final JsonElement body;
    final byte[] raw;
    final String contentType;
    final JsonObject params;
    final String token;

    /** A non-JSON answer (an uploaded file served back). */
    static class Raw {
        final String contentType;
        final byte[] bytes;

        Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    Req(StubServer server, String method, String rawQuery, Map<String, String> vars, byte[] raw,
        String contentType, String headerToken) {
        this.server = server;
        this.method = method;
        this.vars = new LinkedHashMap<>(vars);
        this.raw = raw;
        this.contentType = contentType == null ? "" : contentType;
        this.body = parse(raw);
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        JsonObject p = new JsonObject();
        String t = headerToken;
        if (body != null && body.isJsonObject()) {
            JsonObject o = body.getAsJsonObject();
            if (o.has("params") && (o.has("token") || o.has("app") || o.has("client"))) {
                if (o.get("params").isJsonObject()) p = o.getAsJsonObject("params");
                if (o.has("token") && !o.get("token").isJsonNull() && !o.get("token").getAsString().isEmpty()) {
                    t = o.get("token").getAsString();
                }
            } else {
                p = o;
            }
        }
        this.params = p;
        this.token = t;
    }

    private static JsonElement parse(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (!text.startsWith("{") && !text.startsWith("[")) return JsonNull.INSTANCE;
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** A parameter as text (body params, then query, then path variables); null when absent. */
    String str(String name) {
        JsonElement e = params.get(name);
        if (e != null && !e.isJsonNull()) {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        if (query.containsKey(name)) return query.get(name);
        return vars.get(name);
    }

    String str(String name, String def) {
        String v = str(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** Text that must be present, else the request fails with the given message. */
    String need(String name, String msg) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) throw new StubServer.Fail(StubServer.CODE_FAIL, msg);
        return v.trim();
    }

    int integer(String name, int def) {
        String v = str(name);
        if (v == null || v.isEmpty()) return def;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double number(String name, double def) {
        String v = str(name);
        if (v == null || v.isEmpty()) return def;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A field of the CRequestBody envelope (clientVersion, client, uuid...); null without one. */
    String env(String name) {
        if (body == null || !body.isJsonObject()) return null;
        return Store.text(body.getAsJsonObject(), name);
    }

    JsonElement json(String name) {
        return params.get(name);
    }

    /** The page asked for: pageNum/pageSize (gateway) or page/limit (news CMS), 1-based. */
    JsonArray page(JsonArray all, int defaultSize) {
        int num = integer("pageNum", integer("page", 1));
        int size = integer("pageSize", integer("limit", defaultSize));
        return Store.page(all, num, size);
    }

    /** The signed-in user of this request's token, else a token error (the app then asks to log in). */
    JsonObject user() {
        JsonObject u = server.accounts.userOf(token);
        if (u == null) throw new StubServer.Fail(StubServer.CODE_TOKEN, "登录已失效，请重新登录");
        return u;
    }

    /** The signed-in user, or null when the request carries no valid token. */
    JsonObject userOrNull() {
        return server.accounts.userOf(token);
    }
}
