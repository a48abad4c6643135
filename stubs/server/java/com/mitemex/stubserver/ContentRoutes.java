/*
 * Registers most read endpoints at the paths AppPaths.path gives and builds each answer from the
 * shared Store: home and district stages, the 服务 and 办事 tabs, templates, matters and guides,
 * departments, help, search and notices. Stages reach the app through stagesView, which swaps a
 * copy's applicationIds for the application objects. A few handlers also write to the Store: a
 * user's my-apps entry, which myApps creates on first use, the search history kept per user or per
 * device uuid, and the marks for read notices.
 */
package com.mitemex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import static com.mitemex.stubserver.AppPaths.path;

/**
 * What everyone may read: the home page and its stages, the 服务 and 办事 tabs, service templates,
 * matters (事项) and their guides, departments, search, help and notices.
 */
final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // ---- home ----
        s.bare(path("getHomePageData3"), r -> homeStages(st, r));
        s.bare(path("getHomeDynamicData"), r -> st.object("homeDynamic"));
        s.bare(path("getHomeDialog"), r -> st.object("homeDialog"));

        s.wrapped(path("checkAppVersion"), r -> {
            String platform = r.env("client") == null ? "android" : r.env("client").toLowerCase();
            JsonObject latest = null;
            for (JsonElement e : st.array("versions")) {
                JsonObject v = e.getAsJsonObject();
                String p = Store.text(v, "platform");
                if (p == null || platform.contains(p) || latest == null) latest = v;
            }
            if (latest == null) return null;
            JsonObject v = latest.deepCopy();
            String current = r.env("clientVersion");
            boolean older = current != null && compareVersions(current, Store.text(v, "versionName")) < 0;
            // the app sends only its version name; a release's code is its name's digits (3.2.0 is 320), and a version
            // below minVersionCode must update ("2")
            String min = String.join(".", Store.text(v, "minVersionCode").split(""));
            v.addProperty("isUpdate", older && compareVersions(current, min) < 0 ? "2" : older ? "1" : "0");
            return v;
        });

        // 首页/区域页配置 (pageCode appHome = the home stages, appArea = one district's page)
        s.wrapped(path("getHomePageData"), r -> pageStages(st, r));
        // the my-apps editor's stages: 我的应用 (myAppStage, the signed-in user's apps), 常用应用 (commonStage, the
        // first service category's apps), then each other service category; every stage's kind in
        // stageCategory.categoryName and its apps in childStageList[0].applicationList
        s.wrapped(path("getHomePageData1"), r -> {
            JsonArray stages = new JsonArray();
            JsonObject u = r.userOrNull();
            stages.add(editorStage("我的应用", "myAppStage", u == null ? new JsonArray() : apps(st, myApps(st, u).getAsJsonArray("applicationIds"))));
            for (JsonElement e : st.array("servicePagers")) {
                JsonObject pager = e.getAsJsonObject();
                JsonArray ids = new JsonArray();
                for (JsonElement stage : st.object("templets").getAsJsonObject(Store.text(pager, "applicationId")).getAsJsonArray("stageList")) {
                    for (JsonElement id : stage.getAsJsonObject().getAsJsonArray("applicationIds")) if (!ids.contains(id)) ids.add(id);
                }
                boolean common = stages.size() == 1;
                stages.add(editorStage(common ? "常用应用" : Store.text(pager, "applicationName"), common ? "commonStage" : "serviceStage", apps(st, ids)));
            }
            return "1".equals(r.str("isGziped")) ? gzipLatin1(StubServer.GSON.toJson(stages)) : StubServer.GSON.toJson(stages);
        });

        // ---- 服务 tab ----
        s.bare(path("getAppStageByNewVersion"), r -> st.array("servicePagers"));
        // the signed-in user's own stages (by identity type: 个人 / 企业)
        s.wrapped(path("getServiceLeftDataByUser"), r -> {
            JsonObject u = r.user();
            String identity = Store.text(u, "identityType");
            return Store.filter(st.array("userServicePagers"), p -> Store.same(p, "identityType", identity));
        });
        s.bare(path("getTempletConfigDetail1"), r -> templet(st, r.need("appId", "缺少应用编号")));
        s.wrapped(path("getTempletConfigDetail"), r -> templet(st, r.str("appId", r.str("applicationId"))));
        // 办事 tab
        s.bare(path("getAppAffairs"), r -> stagesView(st, st.array("affairs")));

        // 应用模板
        s.wrapped(path("getNewConfigDetail"), r -> {
            JsonObject t = Store.find(st.array("appTemplates"), "templetId", r.need("templetId", "缺少模板编号"));
            if (t == null) throw new StubServer.Fail(StubServer.CODE_FAIL, "模板不存在");
            JsonObject v = t.deepCopy();
            v.remove("jtempletConfigRList");
            v.remove("ltempletConfigRList");
            v.remove("templet");
            JsonArray stages = stagesView(st, t.getAsJsonArray("stageList"));
            // the template page reads extraData as one object (a caseAddrStage's address), never a list
            for (JsonElement e : stages) {
                JsonElement extra = e.getAsJsonObject().get("extraData");
                if (extra != null && extra.isJsonArray()) e.getAsJsonObject().remove("extraData");
                // a grid stage's applications come in its child stages' applicationList, each marked
                // isMyFavorite "1" when the signed-in user keeps it
                JsonElement children = e.getAsJsonObject().get("childStageList");
                if (children != null) {
                    JsonObject u = r.userOrNull();
                    for (JsonElement c : children.getAsJsonArray()) {
                        JsonObject child = c.getAsJsonObject();
                        JsonArray list = new JsonArray();
                        for (JsonElement a : apps(st, (JsonArray) child.remove("applicationIds"))) {
                            JsonObject app = a.getAsJsonObject().deepCopy();
                            boolean kept = u != null && Store.filter(st.array("collections"), k -> Store.same(k, "custUserId", Store.text(u, "custUserId"))
                                    && Store.same(k, "applicationId", Store.text(app, "id"))).size() > 0;
                            app.addProperty("isMyFavorite", kept ? "1" : "0");
                            list.add(app);
                        }
                        child.add("applicationList", list);
                    }
                }
            }
            v.add("stageList", stages);
            return v;
        });
        s.wrapped(path("getConfigDetail"), r -> {
            JsonObject t = Store.find(st.array("appTemplates"), "templetId", r.need("templetId", "缺少模板编号"));
            if (t == null) throw new StubServer.Fail(StubServer.CODE_FAIL, "模板不存在");
            JsonObject v = new JsonObject();
            v.addProperty("errorCode", "0");
            v.addProperty("value", "成功");
            v.add("jtempletConfigRList", t.get("jtempletConfigRList"));
            v.add("ltempletConfigRList", t.get("ltempletConfigRList"));
            v.add("templet", t.get("templet"));
            return v;
        });

        // ---- 我的应用 (home "edit applications") ----
        s.wrapped(path("getMyApp"), r -> {
            JsonObject mine = myApps(st, r.user());
            JsonArray out = new JsonArray();
            for (JsonElement id : mine.getAsJsonArray("applicationIds")) {
                JsonObject a = Store.find(st.array("applications"), "id", id.getAsString());
                if (a != null) {
                    JsonObject v = a.deepCopy();
                    v.addProperty("inMyAppList", true);
                    out.add(v);
                }
            }
            return out;
        });
        s.wrapped(path("addAppOrUpdateMyApp"), r -> {
            JsonObject mine = myApps(st, r.user());
            JsonElement list = r.json("myApplications");
            List<JsonObject> entries = new ArrayList<>();
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) if (e.isJsonObject()) entries.add(e.getAsJsonObject());
            }
            entries.sort((a, b) -> Integer.compare(intOf(a, "num"), intOf(b, "num")));
            JsonArray ids = new JsonArray();
            for (JsonObject e : entries) {
                String id = Store.text(e, "appId");
                if (id != null && Store.find(st.array("applications"), "id", id) != null) ids.add(new JsonPrimitive(intOf(e, "appId")));
            }
            mine.add("applicationIds", ids);
            mine.addProperty("version", r.str("version", "1"));
            return "保存成功";
        });

        // ---- matters ----
        s.wrapped(path("getMatterGrList"), r -> matterList(st, r, "gr"));
        s.wrapped(path("getMatterFrList"), r -> matterList(st, r, "fr"));
        s.wrapped(path("getDepartList"), r -> r.page(itemsOfDept(st, r.str("deptId")), 10));
        // 专题事项: topicId n is the theme coded "T0n" in itemCategories (WorkThemeListActivity sends it)
        s.wrapped(path("getTopicItem"), r -> {
            String deptId = r.str("deptId");
            String topicId = r.str("topicId");
            String theme = topicId == null ? null : categoryValue(st, "theme", String.format("T%02d", Integer.parseInt(topicId)));
            String keyword = r.str("keyword", r.str("itemName"));
            return r.page(Store.filter(st.array("items"), i -> (deptId == null || Store.same(i, "deptId", deptId))
                    && (theme == null || Store.same(i, "theme", theme))
                    && Store.contains(i, keyword, "itemName", "labels")), 20);
        });
        s.wrapped(path("getTaskShowDetail"), r -> item(st, r));
        s.wrapped(path("itemgetView"), r -> {
            JsonObject item = item(st, r);
            JsonObject view = new JsonObject();
            view.add("simpleView", itemTabs(item));
            JsonObject u = r.userOrNull();
            boolean collected = u != null && Store.filter(st.array("collections"),
                    c -> Store.same(c, "custUserId", Store.text(u, "custUserId"))
                            && Store.same(c, "itemId", Store.text(item, "itemId"))).size() > 0;
            view.addProperty("isCollected", collected ? 1 : 0);
            return view;
        });
        // 热门事项 by classify (0 查询, 1 办理, 2 缴费)
        s.wrapped(path("getItemHotListData"), r -> {
            String classify = r.str("classify", "0");
            JsonArray hot = Store.filter(st.array("items"), i -> Store.same(i, "classify", classify));
            return sortedBy(hot, "hot", 10);
        });
        // 我要办/缴/查: keyword search inside one category
        s.wrapped(path("getIWantData"), r -> {
            String classify = r.str("category", r.str("classify"));
            String keyword = r.str("keyword", r.str("searchContent"));
            JsonArray found = Store.filter(st.array("items"), i -> (classify == null || Store.same(i, "classify", classify))
                    && Store.contains(i, keyword, "itemName", "labels", "leadDept"));
            JsonObject out = new JsonObject();
            out.add("coreItems", r.page(found, 20));
            out.add("applications", Store.filter(st.array("applications"), a -> keyword != null && Store.contains(a, keyword, "applicationName", "remark")));
            out.add("hotWords", st.array("hotWords"));
            return out;
        });

        // 办事指南 categories and search
        s.bare(path("workTheme"), r -> categories(st, "theme"));
        s.bare(path("workObject"), r -> categories(st, "object"));
        s.bare(path("workPersonObject"), r -> categories(st, "personObject"));
        s.wrapped(path("workQuideDepart"), r -> {
            String areaId = r.str("areaId");
            JsonArray out = new JsonArray();
            for (JsonElement e : st.array("departments")) {
                JsonObject d = e.getAsJsonObject();
                if (areaId == null || areaId.isEmpty() || Store.same(d, "areaId", areaId) || Store.same(d, "areaId", "330100")) {
                    JsonObject q = new JsonObject();
                    q.add("id", d.get("deptId"));
                    q.add("name", d.get("deptName"));
                    out.add(q);
                }
            }
            return out;
        });
        s.wrapped(path("searchQueryGuides"), r -> {
            String keyword = r.str("keyword");
            String areaId = r.str("areaId");
            String deptId = r.str("deptId");
            String theme = categoryValue(st, "theme", r.str("hangyeClasstype"));
            String person = categoryValue(st, "personObject", r.str("rightclassGerendx"));
            String company = categoryValue(st, "object", r.str("rightclassQiyedx"));
            // 服务对象: a matter's "object" lists those it serves
            // 行政相对人性质: "1" 个人办事 (personal matters), "2" 法人办事 (legal-person matters)
            String nature = r.str("xingzhenxdrxz");
            String mode = "1".equals(nature) ? "gr" : "2".equals(nature) ? "fr" : null;
            JsonArray found = Store.filter(st.array("items"), i -> Store.contains(i, keyword, "itemName", "labels", "leadDept")
                    && (areaId == null || areaId.isEmpty() || Store.same(i, "areaId", areaId) || Store.same(i, "areaId", "330100"))
                    && (deptId == null || deptId.isEmpty() || Store.same(i, "deptId", deptId))
                    && (theme == null || Store.same(i, "theme", theme))
                    && (person == null || i.getAsJsonArray("object").contains(new JsonPrimitive(person)))
                    && (company == null || i.getAsJsonArray("object").contains(new JsonPrimitive(company)))
                    && (mode == null || Store.same(i, "itemMode", mode)));
            JsonObject out = new JsonObject();
            JsonArray page = r.page(found, 20);
            out.add("coreItems", page);
            out.add("guides", page);
            out.add("hotWords", st.array("hotWords"));
            out.add("historyWords", new JsonArray());
            out.add("suggests", new JsonArray());
            return out;
        });

        s.wrapped(path("getAreaList"), r -> st.array("areaList"));
        // 区域部门 with their matter counts
        s.wrapped(path("newAreaDeptItemCountList"), r -> {
            String areaId = r.str("areaId");
            return Store.filter(st.array("departments"), d -> areaId == null || areaId.isEmpty()
                    || Store.same(d, "areaId", areaId) || Store.same(d, "areaId", "330100"));
        });
        // 部门分类: the category holding the department, with its departments
        s.wrapped(path("getDepartItemsByDeptId"), r -> {
            String deptId = r.need("deptId", "缺少部门编号");
            JsonArray out = new JsonArray();
            for (JsonElement e : st.array("deptCategories")) {
                JsonObject c = e.getAsJsonObject();
                boolean holds = false;
                for (JsonElement id : c.getAsJsonArray("deptIds")) holds |= id.getAsString().equals(deptId) || String.valueOf(c.get("categoryId")).equals(deptId);
                if (!holds) continue;
                JsonObject item = new JsonObject();
                item.add("categoryId", c.get("categoryId"));
                item.add("categoryName", c.get("categoryName"));
                JsonArray depts = new JsonArray();
                for (JsonElement id : c.getAsJsonArray("deptIds")) {
                    JsonObject d = Store.find(st.array("departments"), "deptId", id.getAsString());
                    if (d != null) {
                        // DepartmentBean: the department's id, its name under areaName (the grid's label)
                        JsonObject v = new JsonObject();
                        v.add("id", d.get("deptId"));
                        v.add("areaName", d.get("deptName"));
                        depts.add(v);
                    }
                }
                item.add("department", depts);
                out.add(item);
            }
            return out;
        });

        s.wrapped(path("getHelpList"), r -> {
            String keyword = r.str("keyWord", r.str("keyword"));
            return Store.filter(st.array("helps"), h -> Store.contains(h, keyword, "prombleTitle", "interpretation"));
        });

        // ---- search ----
        s.wrapped(path("getHotAndHistoryWords"), r -> {
            JsonObject out = new JsonObject();
            out.add("hotWords", st.array("hotWords"));
            out.add("historyWords", history(st, r));
            return out;
        });
        s.wrapped(path("postHistoryDelete"), r -> {
            String owner = historyOwner(r);
            JsonArray all = st.array("searchHistory");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (Store.same(all.get(i).getAsJsonObject(), "owner", owner)) all.remove(i);
            }
            return null;
        });
        s.wrapped(path("searchQueryFieds"), r -> search(st, r));

        // ---- notices ----
        s.wrapped(path("getNoticeCenterList"), r -> r.page(notices(st, r, false), 10));
        s.wrapped(path("getNoticeList"), r -> r.page(notices(st, r, true), 10));
        s.wrapped(path("getNoticeData"), r -> r.page(notices(st, r, false), 10));
        s.wrapped(path("updateReadStatus"), r -> {
            JsonObject u = r.user();
            String pushId = r.need("pushId", "缺少消息编号");
            JsonObject n = Store.find(st.array("notices"), "pushId", pushId);
            if (n == null) throw new StubServer.Fail(StubServer.CODE_FAIL, "消息不存在");
            JsonObject read = new JsonObject();
            read.add("custUserId", u.get("custUserId"));
            read.add("pushId", n.get("pushId"));
            if (Store.filter(st.array("readNotices"), x -> Store.same(x, "custUserId", Store.text(u, "custUserId"))
                    && Store.same(x, "pushId", pushId)).size() == 0) {
                st.array("readNotices").add(read);
            }
            return null;
        });
    }

    // ---- helpers ----

    static int intOf(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(Store.text(o, key));
        } catch (RuntimeException e) {
            return Integer.MAX_VALUE;
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String gzipLatin1(String json) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** Applications by id, in the order given. */
    static JsonArray apps(Store st, JsonArray ids) {
        JsonArray out = new JsonArray();
        if (ids == null) return out;
        for (JsonElement id : ids) {
            JsonObject a = Store.find(st.array("applications"), "id", id.getAsString());
            if (a != null) out.add(a);
        }
        return out;
    }

    /**
     * An application as a service row reads it (search results, the home's frequent services): name,
     * link and status text ("0" online, "1" disabled, "2" under maintenance).
     */
    static JsonObject serviceRow(JsonObject a) {
        JsonObject v = new JsonObject();
        v.add("applicationId", a.get("id"));
        v.add("itemName", a.get("applicationName"));
        v.add("bl", a.get("jumpUrl"));
        v.addProperty("status", Store.text(a, "appStatus"));
        v.add("iconUrl", a.get("iconUrl"));
        v.add("authOfApp", a.get("authOfApp"));
        v.add("userType", a.get("userType"));
        v.add("isCityBrain", a.get("isCityBrain"));
        v.add("messageOffline", a.get("messageOffline"));
        return v;
    }

    /** A stage of the my-apps editor: its kind and its one child stage's applications. */
    private static JsonObject editorStage(String name, String kind, JsonArray applications) {
        JsonObject stage = new JsonObject();
        stage.addProperty("stageName", name);
        stage.addProperty("displayName", name);
        JsonObject category = new JsonObject();
        category.addProperty("categoryName", kind);
        stage.add("stageCategory", category);
        JsonObject child = new JsonObject();
        child.addProperty("childStageName", name);
        child.add("applicationList", applications);
        JsonArray children = new JsonArray();
        children.add(child);
        stage.add("childStageList", children);
        return stage;
    }

    /** Stages as the app reads them: their applicationIds expanded into extraData. */
    static JsonArray stagesView(Store st, JsonArray stages) {
        JsonArray out = new JsonArray();
        for (JsonElement e : stages) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            if (v.has("applicationIds")) {
                v.add("extraData", apps(st, v.getAsJsonArray("applicationIds")));
                v.remove("applicationIds");
            }
            out.add(v);
        }
        return out;
    }

    /** The home stages, the notice stage carrying the newest public notices. */
    private static JsonArray homeStages(Store st, Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : stagesView(st, st.array("homeStages"))) {
            JsonObject v = e.getAsJsonObject();
            if ("noticeStage".equals(Store.text(v, "categoryName"))) {
                v.add("noticeList", Store.page(notices(st, r, true), 1, 3));
            }
            out.add(v);
        }
        return out;
    }

    private static JsonArray pageStages(Store st, Req r) {
        if (!"appArea".equals(r.str("pageCode"))) return homeStages(st, r);
        String areaId = r.str("areaId", "330100");
        JsonObject area = Store.find(st.array("areas"), "areaId", areaId);
        String areaName = area == null ? "杭州市" : Store.text(area, "areaName");
        JsonArray out = new JsonArray();
        // the district pages (NewAreaServiceActivity, CityAllServiceFragment) read a themeStage's and a
        // deptStage's items from extraData
        JsonObject depts = new JsonObject();
        depts.addProperty("id", 700);
        depts.addProperty("stageName", "热门部门");
        depts.addProperty("displayName", "热门部门");
        depts.addProperty("categoryName", "deptStage");
        depts.addProperty("stageArea", areaId);
        depts.addProperty("stageAreaName", areaName);
        depts.add("extraData", Store.filter(st.array("departments"),
                d -> Store.same(d, "areaId", areaId) || Store.same(d, "areaId", "330100")));
        out.add(depts);
        JsonObject hot = new JsonObject();
        hot.addProperty("id", 701);
        hot.addProperty("stageName", areaName + "便民服务");
        hot.addProperty("displayName", areaName + "便民服务");
        hot.addProperty("categoryName", "themeStage");
        hot.addProperty("stageArea", areaId);
        hot.addProperty("stageAreaName", areaName);
        hot.add("extraData", Store.filter(st.array("applications"), a -> Store.same(a, "userType", "0")));
        out.add(hot);
        return out;
    }

    private static JsonObject templet(Store st, String appId) {
        if (appId == null) throw new StubServer.Fail(StubServer.CODE_FAIL, "缺少应用编号");
        JsonElement t = st.object("templets").get(appId);
        if (t == null) throw new StubServer.Fail(StubServer.CODE_FAIL, "服务不存在");
        JsonObject v = t.getAsJsonObject().deepCopy();
        v.add("stageList", stagesView(st, v.getAsJsonArray("stageList")));
        return v;
    }

    private static JsonObject myApps(Store st, JsonObject user) {
        JsonObject mine = Store.find(st.array("myApps"), "custUserId", Store.text(user, "custUserId"));
        if (mine == null) {
            mine = new JsonObject();
            mine.add("custUserId", user.get("custUserId"));
            mine.addProperty("version", "1");
            mine.add("applicationIds", new JsonArray());
            st.array("myApps").add(mine);
        }
        return mine;
    }

    private static JsonArray itemsOfDept(Store st, String deptId) {
        return Store.filter(st.array("items"), i -> deptId == null || deptId.isEmpty() || Store.same(i, "deptId", deptId));
    }

    private static JsonObject matterList(Store st, Req r, String mode) {
        JsonArray all = Store.filter(itemsOfDept(st, r.str("deptId")), i -> Store.same(i, "itemMode", mode));
        JsonObject out = new JsonObject();
        out.add(mode + "ItemList", r.page(all, 10));
        out.addProperty(mode + "ItemTotalResult", all.size());
        return out;
    }

    private static JsonObject item(Store st, Req r) {
        JsonObject item = Store.find(st.array("items"), "itemId", r.need("itemId", "缺少事项编号"));
        if (item == null) throw new StubServer.Fail(StubServer.CODE_FAIL, "事项不存在");
        return item;
    }

    private static JsonObject message(String name, JsonElement value) {
        JsonObject m = new JsonObject();
        m.addProperty("name", name);
        m.addProperty("value", value == null || value.isJsonNull() ? "" : value.getAsString());
        return m;
    }

    /** The matter's detail page, tab by tab (事项详情区分类 / ItemTabs), each tab keyed as the guide's tab fragments read it. */
    private static JsonObject itemTabs(JsonObject i) {
        JsonObject t = new JsonObject();
        JsonObject basic = new JsonObject();
        basic.add("ITEM_NAME", message("事项名称", i.get("itemName")));
        basic.add("LEAD_DEPT", message("实施主体", i.get("leadDept")));
        basic.add("QL_KIND", message("事项类型", i.get("qlKind")));
        basic.add("ITEM_TYPE", message("服务对象", i.get("itemType")));
        basic.add("PROMISE_DAY", message("承诺期限", new JsonPrimitive(Store.text(i, "promiseDay") + "个工作日")));
        basic.add("CHARGE_FLAG", message("是否收费", i.get("chargeFlag")));
        basic.add("LINK_TEL", message("咨询电话", i.get("linkTel")));
        basic.add("SUPERVISE_TEL", message("监督电话", i.get("superviseTel")));
        t.add("baiscInfoTab", basic);
        JsonObject adm = new JsonObject();
        adm.add("APPLY_CONDITION", message("申请条件", i.get("applyCondition")));
        adm.add("XINGZHENXDRXZ", message("行政相对人性质", i.get("xingzhenxdrxz")));
        t.add("admissibilityTab", adm);
        JsonObject basis = new JsonObject();
        basis.add("LAWBASIS", message("设定依据", i.get("lawBasis")));
        t.add("implBasisTab", basis);
        JsonObject flow = new JsonObject();
        flow.add("GUIDE", message("办理流程", i.get("guide")));
        flow.add("ACCEPT_ADDRESS_INFO", message("办理地点", i.get("acceptAddressInfo")));
        flow.add("OUT_FLOW_URL", message("办事流程图", i.get("itemflowImgUrl")));
        t.add("flowTab", flow);
        JsonObject material = new JsonObject();
        material.add("list", i.get("materials"));
        t.add("materialTab", material);
        t.add("material", i.get("materials"));
        t.add("lawBasis", message("设定依据", i.get("lawBasis")));
        t.add("applyCondition", message("申请条件", i.get("applyCondition")));
        t.add("promiseDay", message("承诺期限", i.get("promiseDay")));
        t.add("anticipateDay", message("法定期限", i.get("anticipateDay")));
        t.add("linkTel", message("咨询电话", i.get("linkTel")));
        t.add("chargeFlag", message("是否收费", i.get("chargeFlag")));
        t.add("xingzhenxdrxz", message("在线申报", i.get("progressDetailsUrl")));
        t.add("acceptAddressInfo", message("办理地点", i.get("acceptAddressInfo")));
        t.add("flow", message("办事流程图", i.get("itemflowImgUrl")));
        t.add("helpList", i.get("helps"));
        return t;
    }

    private static JsonArray sortedBy(JsonArray a, String key, int limit) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        list.sort((x, y) -> Integer.compare(intOf(y, key), intOf(x, key)));
        JsonArray out = new JsonArray();
        for (int i = 0; i < list.size() && i < limit; i++) out.add(list.get(i));
        return out;
    }

    private static JsonObject categories(Store st, String kind) {
        JsonObject out = new JsonObject();
        out.add("categoryList", st.object("itemCategories").get(kind));
        return out;
    }

    /** The text a category code stands for; null for no code (no filter). */
    private static String categoryValue(Store st, String kind, String code) {
        if (code == null || code.isEmpty()) return null;
        for (JsonElement e : st.object("itemCategories").getAsJsonArray(kind)) {
            if (Store.same(e.getAsJsonObject(), "code", code)) return Store.text(e.getAsJsonObject(), "value");
        }
        return code;
    }

    /** Search history belongs to the signed-in user, else to the device (the envelope's uuid). */
    private static String historyOwner(Req r) {
        JsonObject u = r.userOrNull();
        if (u != null) return "u" + Store.text(u, "custUserId");
        String uuid = r.env("uuid");
        return "d" + (uuid == null ? "" : uuid);
    }

    private static JsonArray history(Store st, Req r) {
        String owner = historyOwner(r);
        JsonArray out = new JsonArray();
        JsonArray all = st.array("searchHistory");
        for (int i = all.size() - 1; i >= 0 && out.size() < 10; i--) {
            JsonObject h = all.get(i).getAsJsonObject();
            if (Store.same(h, "owner", owner)) out.add(h.get("word"));
        }
        return out;
    }

    private static JsonObject search(Store st, Req r) {
        String word = r.str("searchContent", r.str("keyword", "")).trim();
        JsonObject out = new JsonObject();
        if (!word.isEmpty()) {
            String owner = historyOwner(r);
            JsonArray all = st.array("searchHistory");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject h = all.get(i).getAsJsonObject();
                if (Store.same(h, "owner", owner) && word.equals(Store.text(h, "word"))) all.remove(i);
            }
            JsonObject h = new JsonObject();
            h.addProperty("owner", owner);
            h.addProperty("word", word);
            all.add(h);
        }
        JsonArray items = Store.filter(st.array("items"), i -> !word.isEmpty() && Store.contains(i, word, "itemName", "labels", "leadDept"));
        JsonArray apps = new JsonArray();
        for (JsonElement e : Store.filter(st.array("applications"), a -> !word.isEmpty() && Store.contains(a, word, "applicationName", "remark"))) {
            apps.add(serviceRow(e.getAsJsonObject()));
        }
        JsonArray appoints = new JsonArray();
        for (JsonElement e : Store.filter(st.array("appointItems"), a -> !word.isEmpty() && Store.contains(a, word, "itemName", "depName"))) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.add("qlDep", v.get("depName")); // the row's second line
            appoints.add(v);
        }
        JsonArray articles = new JsonArray();
        for (JsonElement e : st.array("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (word.isEmpty() || !Store.contains(a, word, "title", "digest")) continue;
            JsonObject v = new JsonObject();
            v.add("articleId", a.get("articleId"));
            v.add("articleTitle", a.get("title"));
            v.add("summary", a.get("digest"));
            v.add("coverPhotoUrl", a.get("cover"));
            v.add("contentUrl", a.get("articleUrl"));
            v.add("articleUrl", a.get("articleUrl"));
            v.add("founder", a.get("source"));
            v.add("modifier", a.get("editor"));
            articles.add(v);
        }
        int size = r.integer("pageSize", 20);
        out.add("coreItems", r.page(items, size));
        out.add("guides", r.page(Store.filter(items, i -> Store.same(i, "classify", "1")), size));
        out.add("applications", r.page(apps, size));
        out.add("appoints", r.page(appoints, size));
        out.add("articles", r.page(articles, size));
        JsonObject counts = new JsonObject();
        counts.addProperty("coreItems", items.size());
        counts.addProperty("guides", Store.filter(items, i -> Store.same(i, "classify", "1")).size());
        counts.addProperty("applications", apps.size());
        counts.addProperty("appoints", appoints.size());
        counts.addProperty("articles", articles.size());
        JsonArray numbers = new JsonArray();
        numbers.add(counts);
        out.add("numberOfResults", numbers);
        JsonArray suggests = new JsonArray();
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject();
            JsonObject sgt = new JsonObject();
            sgt.add("itemId", i.get("itemId"));
            sgt.add("itemName", i.get("itemName"));
            sgt.add("deptName", i.get("leadDept"));
            sgt.add("areaName", i.get("areaName"));
            sgt.addProperty("classify", Store.text(i, "classify"));
            sgt.add("bl", i.get("bl"));
            sgt.add("countNum", i.get("hot"));
            sgt.addProperty("itemAlias", "");
            sgt.addProperty("status", Store.text(i, "status"));
            suggests.add(sgt);
        }
        out.add("suggests", suggests);
        JsonArray nohit = new JsonArray();
        if (items.size() + apps.size() + appoints.size() + articles.size() == 0) {
            for (JsonElement e : sortedBy(st.array("items"), "hot", 3)) {
                JsonObject n = new JsonObject();
                n.add("itemName", e.getAsJsonObject().get("itemName"));
                n.add("bl", e.getAsJsonObject().get("bl"));
                nohit.add(n);
            }
        }
        out.add("nohitSuggests", nohit);
        out.add("hotWords", st.array("hotWords"));
        out.add("historyWords", history(st, r));
        return out;
    }

    /** Public notices plus the user's own, newest first; read status per user. */
    static JsonArray notices(Store st, Req r, boolean publicOnly) {
        JsonObject u = r.userOrNull();
        String uid = u == null ? null : Store.text(u, "custUserId");
        Set<String> read = new HashSet<>();
        if (uid != null) {
            for (JsonElement e : st.array("readNotices")) {
                if (Store.same(e.getAsJsonObject(), "custUserId", uid)) read.add(Store.text(e.getAsJsonObject(), "pushId"));
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.array("notices")) {
            JsonObject n = e.getAsJsonObject();
            boolean mine = uid != null && Store.same(n, "userId", uid);
            if (!(Store.same(n, "userId", "0") || (!publicOnly && mine))) continue;
            JsonObject v = n.deepCopy();
            v.addProperty("readStatus", read.contains(Store.text(n, "pushId")) ? 1 : 0);
            list.add(v);
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(Store.text(b, "pushTime")), Long.parseLong(Store.text(a, "pushTime"))));
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(o);
        return out;
    }
}
