package com.mitemex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's state: the collections of the data files (classpath /server/*.json, each a JSON
 * object of named collections), loaded afresh for every server so each one starts from the seed.
 * Handlers read and change these JSON records in place. Seed dates are relative to the server's
 * start (see {@link #dated}).
 */
class Store {
    static final String[] FILES = {
            "users.json", "home.json", "services.json", "matters.json", "departments.json", "news.json",
            "areas.json", "notices.json", "appointments.json", "mine.json", "cards.json"
    };

    private final Map<String, JsonElement> data = new LinkedHashMap<>();
    /** When this server started: the "now" of the seed dates and the first bookable day. */
    final long started = System.currentTimeMillis();
    private long lastId = 100000;

    static Store load() {
        Store s = new Store();
        for (String f : FILES) {
            try (InputStream in = Store.class.getResourceAsStream("/server/" + f)) {
                if (in == null) throw new IllegalStateException("missing data file /server/" + f);
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : o.entrySet()) s.data.put(e.getKey(), dated(e.getValue(), s.started));
                }
            } catch (IOException e) {
                throw new IllegalStateException("can't read /server/" + f, e);
            }
        }
        return s;
    }

    /** A file that comes with the seed (data/files: the update package the versions name); null when there is none. */
    static byte[] seedFile(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/server/files/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException("can't read /server/files/" + name, e);
        }
    }

    private static final Pattern RELATIVE = Pattern.compile("@now(?:([+-]\\d+)([dhm]))?(?: (.+))?");

    /**
     * A seed date relative to the server's start: the text "@now", "@now-2d" or "@now+30d" (units d, h, m)
     * becomes that moment in epoch milliseconds, "@now+1d yyyy-MM-dd" the moment in that format.
     */
    static JsonElement dated(JsonElement e, long now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) f.setValue(dated(f.getValue(), now));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, dated(a.get(i), now));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                long t = now;
                if (m.group(1) != null) {
                    t += Long.parseLong(m.group(1)) * ("d".equals(m.group(2)) ? 86400000L : "h".equals(m.group(2)) ? 3600000L : 60000L);
                }
                return m.group(3) == null ? new JsonPrimitive(t) : new JsonPrimitive(new SimpleDateFormat(m.group(3)).format(new Date(t)));
            }
        }
        return e;
    }

    synchronized JsonArray array(String name) {
        JsonElement e = data.get(name);
        if (e == null) {
            e = new JsonArray();
            data.put(name, e);
        }
        return e.getAsJsonArray();
    }

    synchronized JsonObject object(String name) {
        JsonElement e = data.get(name);
        if (e == null) {
            e = new JsonObject();
            data.put(name, e);
        }
        return e.getAsJsonObject();
    }

    /** A fresh id, above every seeded one. */
    synchronized long nextId() {
        return ++lastId;
    }

    // ---- helpers over JSON records ----

    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Whether the record's field equals the value, compared as text ("12" matches 12 and 12.0). */
    static boolean same(JsonObject o, String key, String value) {
        String t = text(o, key);
        if (t == null || value == null) return false;
        if (t.equals(value)) return true;
        try {
            return Double.parseDouble(t) == Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (e.isJsonObject() && same(e.getAsJsonObject(), key, value)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonArray filter(JsonArray a, Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) {
            if (e.isJsonObject() && p.test(e.getAsJsonObject())) out.add(e);
        }
        return out;
    }

    /** Whether any of the fields contains the keyword (case-insensitive); an empty keyword matches all. */
    static boolean contains(JsonObject o, String keyword, String... fields) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        String k = keyword.trim().toLowerCase();
        for (String f : fields) {
            String t = text(o, f);
            if (t != null && t.toLowerCase().contains(k)) return true;
        }
        return false;
    }

    static boolean remove(JsonArray a, JsonObject record) {
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i) == record) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Page num (1-based) of the given size; an empty array past the end. */
    static JsonArray page(JsonArray all, int num, int size) {
        JsonArray out = new JsonArray();
        if (size <= 0) size = 10;
        if (num <= 0) num = 1;
        int from = (num - 1) * size;
        for (int i = from; i < all.size() && i < from + size; i++) out.add(all.get(i));
        return out;
    }

    static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }
}
