// Stand-in for ActivityRouter (mzule, jitpack only, not on Maven Central),
// com.github.mzule.activityrouter.router.Routers: opens the activity registered for a URL such as
// banshi://items/12?x=y. The real library takes its routes from @Router annotations through a generated RouterInit;
// the app has none, so this stand-in reads the same registrations from the asset activity_router.txt, one route a
// line: "<format> <activity class> [int:a,b] [long:..] [boolean:..] [float:..] [double:..]", e.g.
// "items/:itemId com.example.DetailActivity int:itemId" (what @Router(value = "items/:itemId", intParams = "itemId")
// says). A route counts only if the manifest declares its activity. As in the library, the scheme is ignored, the
// host and path segments must equal the format's (":name" takes any segment), the ":name" segments and the query
// parameters become extras (typed as listed, else strings), and the raw URL goes in KEY_RAW_URL.
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Routers {

    public static final String KEY_RAW_URL = "com.github.mzule.activityrouter.router.KeyRawUrl";
    private static final String MAPPING_ASSET = "activity_router.txt";

    private static List<Mapping> mappings;

    public static boolean open(Context context, String url) {
        return open(context, Uri.parse(url), null, -1);
    }

    public static boolean open(Context context, String url, RouterCallback callback) {
        return open(context, Uri.parse(url), callback, -1);
    }

    public static boolean openForResult(Activity activity, String url, int requestCode) {
        return open(activity, Uri.parse(url), null, requestCode);
    }

    private static boolean open(Context context, Uri uri, RouterCallback callback, int requestCode) {
        boolean success = false;
        if (callback != null && callback.beforeOpen(context, uri)) {
            return false;
        }
        try {
            success = doOpen(context, uri, requestCode);
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.error(context, uri, e);
            }
        }
        if (callback != null) {
            if (success) {
                callback.afterOpen(context, uri);
            } else {
                callback.notFound(context, uri);
            }
        }
        return success;
    }

    private static boolean doOpen(Context context, Uri uri, int requestCode) throws IOException {
        List<String> link = segments(uri);
        for (Mapping mapping : mappings(context)) {
            if (!mapping.match(link) || !declared(context, mapping.activity)) continue;
            Intent intent = new Intent();
            intent.setClassName(context, mapping.activity);
            intent.putExtras(mapping.parseExtras(uri));
            intent.putExtra(KEY_RAW_URL, uri.toString());
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (requestCode >= 0) {
                if (!(context instanceof Activity)) {
                    throw new RuntimeException("can not startActivityForResult context " + context);
                }
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return true;
        }
        return false;
    }

    /** Declared in the manifest and compiled into the app (the library registers only compiled activities). */
    private static boolean declared(Context context, String activity) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context.getPackageName(), activity), 0);
            Class.forName(activity, false, context.getClassLoader());
            return true;
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return false;
        }
    }

    private static synchronized List<Mapping> mappings(Context context) throws IOException {
        if (mappings == null) {
            List<Mapping> list = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(MAPPING_ASSET), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    String[] parts = line.split("\\s+");
                    Mapping mapping = new Mapping(parts[0], parts[1]);
                    for (int i = 2; i < parts.length; i++) {
                        String[] typed = parts[i].split(":", 2);
                        for (String name : typed[1].split(",")) mapping.types.put(name, typed[0]);
                    }
                    list.add(mapping);
                }
            }
            mappings = list;
        }
        return mappings;
    }

    /** The library's Path: host, then the path split at "/" (inner empty segments kept, one trailing "/" dropped). */
    private static List<String> segments(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return Arrays.asList((uri.getHost() + path).split("/"));
    }

    private static class Mapping {
        final List<String> format;
        final String activity;
        final Map<String, String> types = new HashMap<>();

        Mapping(String format, String activity) {
            this.format = segments(Uri.parse("helper://" + format));
            this.activity = activity;
        }

        boolean match(List<String> link) {
            // as in the library, a link whose first segment is not part of the format may also match without it
            return match(format, link) || (link.size() > 1 && match(format, link.subList(1, link.size())));
        }

        private static boolean match(List<String> format, List<String> link) {
            if (format.size() != link.size()) return false;
            for (int i = 0; i < format.size(); i++) {
                if (!format.get(i).startsWith(":") && !format.get(i).equals(link.get(i))) return false;
            }
            return true;
        }

        Bundle parseExtras(Uri uri) {
            Bundle bundle = new Bundle();
            List<String> link = segments(uri);
            if (!match(format, link)) link = link.subList(1, link.size());
            for (int i = 0; i < format.size(); i++) {
                if (format.get(i).startsWith(":")) put(bundle, format.get(i).substring(1), link.get(i));
            }
            for (String name : uri.getQueryParameterNames()) {
                put(bundle, name, uri.getQueryParameter(name));
            }
            return bundle;
        }

        private void put(Bundle bundle, String name, String value) {
            String type = types.get(name);
            if ("int".equals(type)) bundle.putInt(name, Integer.parseInt(value));
            else if ("long".equals(type)) bundle.putLong(name, Long.parseLong(value));
            else if ("boolean".equals(type)) bundle.putBoolean(name, Boolean.parseBoolean(value));
            else if ("float".equals(type)) bundle.putFloat(name, Float.parseFloat(value));
            else if ("double".equals(type)) bundle.putDouble(name, Double.parseDouble(value));
            else bundle.putString(name, value);
        }
    }
}
