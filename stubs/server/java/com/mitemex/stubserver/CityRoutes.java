/*
 * Serves the district-map, district and street, interest-tag and news endpoints from arrays held
 * in the server's Store. The district page file returns deep copies of each scene, with the id
 * lists in its configMap replaced by application objects through ContentRoutes. Each radius
 * endpoint goes through near(), which measures the great-circle distance from the request's
 * latitude and longitude, keeps copies of the places inside the radius tagged "_m", and sorts them
 * nearest first; the caller then removes "_m" or turns it into a distance field. Saving tags
 * writes one entry per user in "userTags", which getCustomApplication reads to pick applications
 * sharing a tag.
 */
package com.mitemex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The first commit's own Retrofit interfaces: CityServiceAPI (district map: places around a point),
 * AreaServiceAPI (districts and streets), InterestPointAPI (interest tags and the apps they bring)
 * and CityEyeServiceAPI (the news CMS, answered in BaseResponse).
 */
final class CityRoutes {
    private CityRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // ---- AreaServiceAPI / CityServiceAPI static files ----
        s.bare("static/core/channel/hzeg/appDelegate/appAreaList.json", r -> st.array("areas"));
        // each scene's configMap names its applications by id: the service grid (listOnTab), the tags
        // under a place's card (listOnMap) and the "更多" page's stages; the page reads them as applications
        s.bare("static/portal/channel/hzeg/appAreaNew/appAreaNew.json", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.array("cityApps")) {
                JsonObject scene = e.getAsJsonObject().deepCopy();
                JsonElement config = scene.get("configMap");
                if (config != null && config.isJsonObject()) {
                    JsonObject c = config.getAsJsonObject();
                    c.add("listOnTab", ContentRoutes.apps(st, c.getAsJsonArray("listOnTab")));
                    c.add("listOnMap", ContentRoutes.apps(st, c.getAsJsonArray("listOnMap")));
                    c.add("stageList", ContentRoutes.stagesView(st, c.getAsJsonArray("stageList")));
                }
                out.add(scene);
            }
            return out;
        });

        // ---- CityServiceAPI: places within radius (km) of the point, nearest first ----
        s.wrapped("gateway/areaPage/getValidParkingListInRadius", r -> {
            JsonArray out = near(st.array("parkings"), r, "gmapY", "gmapX", r.number("radius", 2) * 1000);
            for (JsonElement e : out) {
                JsonObject p = e.getAsJsonObject();
                p.addProperty("distance", String.valueOf(Math.round(p.remove("_m").getAsDouble())));
            }
            return out;
        });
        s.wrapped("gateway/areaPage/getValidHotelListInRadius",
                r -> strip(near(st.array("hotels"), r, "lat", "lng", r.number("radius", 2) * 1000)));
        s.wrapped("gateway/areaPage/getValidScenicListInRadius",
                r -> strip(near(st.array("scenics"), r, "gaodeLat", "gaodeLng", r.number("radius", 2) * 1000)));
        s.wrapped("gateway/areaPage/getValidHospitalListInRadius",
                r -> strip(near(st.array("hospitals"), r, "hosLat", "hosLng", r.number("radius", 2) * 1000)));
        s.wrapped("gateway/areaPage/getValidSelfHelpListInRadius",
                r -> strip(near(st.array("selfHelps"), r, "latitude", "longitude", r.number("radius", 2) * 1000)));
        // 便民设施: radius in metres; the distance is from the user's own position
        s.wrapped("gateway/areaPage/getConvenientData", r -> {
            JsonArray list = near(st.array("convenients"), r, "latitude", "longitude", r.number("radius", 2000));
            double uLat = r.number("userLatitude", r.number("latitude", 0));
            double uLng = r.number("userLongitude", r.number("longitude", 0));
            for (JsonElement e : list) {
                JsonObject c = e.getAsJsonObject();
                c.remove("_m");
                c.addProperty("distance", Math.round(metres(uLat, uLng,
                        Double.parseDouble(Store.text(c, "latitude")), Double.parseDouble(Store.text(c, "longitude")))));
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        });

        // ---- InterestPointAPI ----
        s.bare("static/portal/channel/hzeg/appHome/tagList.json", r -> st.array("interestTags"));
        // the user's chosen tags: {"tagIds":[1,3]} (also "tags": ids or tag objects with isSelected)
        s.wrapped("gateway/userTag/save", r -> {
            JsonObject u = r.user();
            JsonArray ids = tagIds(r);
            JsonObject entry = Store.find(st.array("userTags"), "custUserId", Store.text(u, "custUserId"));
            if (entry == null) {
                entry = new JsonObject();
                entry.add("custUserId", u.get("custUserId"));
                st.array("userTags").add(entry);
            }
            entry.add("tagIds", ids);
            return ids;
        });
        // apps matching the signed-in user's tags (the home "为你推荐" stage)
        s.based("gateway/search/getCustomApplication", r -> {
            JsonObject u = r.user();
            JsonObject entry = Store.find(st.array("userTags"), "custUserId", Store.text(u, "custUserId"));
            Set<String> tags = new HashSet<>();
            if (entry != null) for (JsonElement t : entry.getAsJsonArray("tagIds")) tags.add(t.getAsString());
            JsonArray out = new JsonArray();
            for (JsonElement e : st.array("applications")) {
                JsonObject a = e.getAsJsonObject();
                for (JsonElement t : a.getAsJsonArray("tagIds")) {
                    if (tags.contains(t.getAsString())) {
                        out.add(ContentRoutes.serviceRow(a));
                        break;
                    }
                }
            }
            return Store.page(out, 1, 6);
        });

        // ---- CityEyeServiceAPI (news CMS; matched by the tail, so ".../cbnews-cms/api/..." and any other CMS base) ----
        s.based("api/column/list", r -> {
            int parentId = r.integer("parentId", 0);
            int isSubject = r.integer("isSubject", 0);
            return r.page(Store.filter(st.array("newsColumns"), c -> ContentRoutes.intOf(c, "parentId") == parentId
                    && ContentRoutes.intOf(c, "isSubject") == isSubject), 10);
        });
        s.based("api/article/appHomeList", r -> {
            String territory = r.str("territory");
            return Store.page(newest(Store.filter(st.array("articles"),
                    a -> territory == null || territory.isEmpty() || Store.same(a, "territory", territory))), 1, 5);
        });
        s.based("api/article/list", r -> {
            String columnId = r.str("columnId");
            String subjectId = r.str("subjectId");
            String territory = r.str("territory");
            String channel = r.str("channelFlag");
            String start = r.str("startDate");
            String end = r.str("endDate");
            JsonArray found = Store.filter(st.array("articles"), a ->
                    (columnId == null || columnId.isEmpty() || Store.same(a, "columnId", columnId))
                            && (subjectId == null || Store.same(a, "subjectId", subjectId))
                            && (territory == null || territory.isEmpty() || Store.same(a, "territory", territory))
                            && (channel == null || Store.same(a, "channelFlag", channel))
                            && (start == null || start.isEmpty() || Store.text(a, "pubTime").compareTo(start) >= 0)
                            && (end == null || end.isEmpty() || Store.text(a, "pubTime").substring(0, Math.min(10, Store.text(a, "pubTime").length())).compareTo(end) <= 0));
            return r.page(newest(found), 20);
        });
        s.based("api/article/search", r -> {
            String keyword = r.str("keyword", "");
            if (keyword.trim().isEmpty()) return new JsonArray();
            return r.page(newest(Store.filter(st.array("articles"), a -> Store.contains(a, keyword, "title", "digest", "keywords"))), 15);
        });
        s.based("api/article/detail", r -> {
            JsonObject a = Store.find(st.array("articles"), "articleId", r.need("articleId", "缺少文章编号"));
            if (a == null) throw new StubServer.Fail(404, "文章不存在");
            a.addProperty("readNum", ContentRoutes.intOf(a, "readNum") + 1);
            return a;
        });
    }

    private static JsonArray tagIds(Req r) {
        JsonArray ids = new JsonArray();
        JsonElement given = r.json("tagIds");
        if (given == null) given = r.json("tags");
        if (given == null) given = r.json("userTags");
        if (given != null && given.isJsonPrimitive()) {
            for (String p : given.getAsString().split(",")) if (!p.trim().isEmpty()) ids.add(new JsonPrimitive(p.trim()));
        } else if (given != null && given.isJsonArray()) {
            for (JsonElement e : given.getAsJsonArray()) {
                if (e.isJsonPrimitive()) {
                    ids.add(new JsonPrimitive(e.getAsString()));
                } else if (e.isJsonObject() && !"false".equals(Store.text(e.getAsJsonObject(), "isSelected"))) {
                    ids.add(new JsonPrimitive(Store.text(e.getAsJsonObject(), "id")));
                }
            }
        }
        return ids;
    }

    private static JsonArray newest(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        list.sort((x, y) -> Store.text(y, "pubTime").compareTo(Store.text(x, "pubTime")));
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(o);
        return out;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** Copies of the places within the radius of the request's point, nearest first, "_m" = metres. */
    private static JsonArray near(JsonArray places, Req r, String latKey, String lngKey, double radiusMetres) {
        double lat = r.number("latitude", Double.NaN), lng = r.number("longitude", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) throw new StubServer.Fail(StubServer.CODE_FAIL, "缺少位置参数");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            double m = metres(lat, lng, Double.parseDouble(Store.text(p, latKey)), Double.parseDouble(Store.text(p, lngKey)));
            if (m <= radiusMetres) {
                JsonObject v = p.deepCopy();
                v.addProperty("_m", m);
                found.add(v);
            }
        }
        found.sort((a, b) -> Double.compare(a.get("_m").getAsDouble(), b.get("_m").getAsDouble()));
        JsonArray out = new JsonArray();
        for (JsonObject o : found) out.add(o);
        return out;
    }

    private static JsonArray strip(JsonArray a) {
        for (JsonElement e : a) e.getAsJsonObject().remove("_m");
        return a;
    }
}
