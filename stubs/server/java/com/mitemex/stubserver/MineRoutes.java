/*
 * Registers the "mine" routes of the stub server: the handlers read and change the JSON arrays
 * held by the shared Store, each narrowed to the signed-in user's rows through custUserId.
 * Uploaded files, values typed into H5 forms and issued H5 codes are kept in maps local to
 * register, so they last only as long as the server runs. The Qiniu-style upload path signs a
 * token in getQiniuAuth and checks it again when a form is posted to the root route.
 */
package com.mitemex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.mitemex.stubserver.AppPaths.path;

/**
 * The signed-in user's records: shipping addresses, collections, licences, cases and their
 * evaluations, office appointments (slots, booking, activation, cancel), uploads, and the calls that
 * hand out codes for H5 services. Identity checks that need an outside service (face liveness,
 * Alipay) are answered plainly: orders are made, but a check that only that service could pass is
 * refused. The bank card check compares the banks' records seeded in cards.json.
 */
final class MineRoutes {
    private MineRoutes() {
    }

    private static StubServer.Fail fail(String msg) {
        return new StubServer.Fail(StubServer.CODE_FAIL, msg);
    }

    private static String uid(JsonObject u) {
        return Store.text(u, "custUserId");
    }

    private static JsonArray ofUser(JsonArray a, JsonObject u) {
        return Store.filter(a, x -> Store.same(x, "custUserId", uid(u)));
    }

    /** The profile field that answers an H5 form element type the user never typed into. */
    private static final Map<String, String> PROFILE_FIELDS = Map.of(
            "name", "custName", "userName", "custName", "mobile", "mobile", "phone", "mobile",
            "certNo", "certNo", "idCard", "certNo");

    static void register(StubServer s) {
        Store st = s.store;
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> authCodes = new HashMap<>();

        // ---- 收货地址 ----
        s.wrapped(path("getAllUserAddress"), r -> {
            JsonObject out = new JsonObject();
            out.add("shippingAddressList", ofUser(st.array("addresses"), r.user()));
            return out;
        });
        // with an id: change that address; without: a new one. status 1 = the default address.
        s.wrapped(path("addShippingAddress"), r -> {
            JsonObject u = r.user();
            String id = r.str("id", "");
            // every field is checked before anything is stored: a refused save leaves no record behind
            String receiver = r.need("receiver", "请输入收货人"), mobile = Accounts.checkMobile(r.str("mobile"));
            String area = r.need("area", "请选择所在地区"), address = r.need("address", "请输入详细地址");
            JsonObject a;
            if (!id.isEmpty() && !"0".equals(id)) {
                a = Store.find(ofUser(st.array("addresses"), u), "id", id);
                if (a == null) throw fail("地址不存在");
            } else {
                a = new JsonObject();
                a.addProperty("id", st.nextId());
                a.add("custUserId", u.get("custUserId"));
                st.array("addresses").add(a);
            }
            a.addProperty("receiver", receiver);
            a.addProperty("mobile", mobile);
            a.addProperty("area", area);
            a.addProperty("address", address);
            int status = r.integer("status", 0);
            if (status == 1) {
                for (JsonElement e : ofUser(st.array("addresses"), u)) e.getAsJsonObject().addProperty("status", 0);
            }
            a.addProperty("status", status);
            return a;
        });
        s.wrapped(path("deleteShippingAddress"), r -> {
            JsonObject a = Store.find(ofUser(st.array("addresses"), r.user()), "id", r.need("id", "缺少地址编号"));
            if (a == null) throw fail("地址不存在");
            Store.remove(st.array("addresses"), a);
            return null;
        });

        // ---- 收藏: applications (applicationId) and matters (itemId, deptId) ----
        s.wrapped(path("addCollect"), r -> {
            JsonObject u = r.user();
            JsonObject c = collection(st, u, r);
            if (c != null) throw fail("已收藏");
            c = new JsonObject();
            c.addProperty("id", st.nextId());
            c.add("custUserId", u.get("custUserId"));
            String appId = r.str("applicationId");
            if (appId != null) {
                if (Store.find(st.array("applications"), "id", appId) == null) throw fail("应用不存在");
                c.addProperty("applicationId", Integer.parseInt(appId));
            } else {
                String itemId = r.need("itemId", "缺少事项编号");
                JsonObject item = Store.find(st.array("items"), "itemId", itemId);
                if (item == null) throw fail("事项不存在");
                c.add("itemId", item.get("itemId"));
                c.add("deptId", item.get("deptId"));
                c.addProperty("url", r.str("url", ""));
            }
            st.array("collections").add(c);
            return "收藏成功";
        });
        s.wrapped(path("deleteCollect"), r -> {
            JsonObject c = collection(st, r.user(), r);
            if (c == null) throw fail("未收藏");
            Store.remove(st.array("collections"), c);
            return "已取消收藏";
        });
        s.wrapped(path("isMyFavoriteApp"), r -> collection(st, r.user(), r) == null ? 0 : 1);
        // collected applications (MineNewBean)
        s.wrapped(path("getMyCollect"), r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : ofUser(st.array("collections"), r.user())) {
                String appId = Store.text(e.getAsJsonObject(), "applicationId");
                JsonObject a = appId == null ? null : Store.find(st.array("applications"), "id", appId);
                if (a != null) out.add(a);
            }
            return out;
        });
        // collected matters (MineCollect)
        s.wrapped(path("getCollect"), r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : ofUser(st.array("collections"), r.user())) {
                JsonObject c = e.getAsJsonObject();
                String itemId = Store.text(c, "itemId");
                JsonObject item = itemId == null ? null : Store.find(st.array("items"), "itemId", itemId);
                if (item == null) continue;
                JsonObject v = new JsonObject();
                v.add("id", c.get("id"));
                v.add("itemId", item.get("itemId"));
                v.add("deptId", item.get("deptId"));
                v.add("itemName", item.get("itemName"));
                v.add("url", c.get("url"));
                out.add(v);
            }
            return out;
        });

        // ---- “我的”页面: shortcuts, 我在办, the licence service (collected state of the signed-in user) ----
        s.wrapped(path("getMinePage"), r -> {
            JsonObject page = st.object("minePage").deepCopy();
            JsonObject u = r.userOrNull();
            JsonObject evidence = page.getAsJsonObject("evidence");
            boolean collected = u != null && Store.find(ofUser(st.array("collections"), u), "applicationId", Store.text(evidence, "id")) != null;
            evidence.addProperty("isMyFavorite", collected ? "1" : "0");
            return page;
        });

        // ---- 证照 ----
        // one row per licence type (MyEvdienceAdapter): 0 电子证照 (bound by real-name), 1 驾驶证, 2 行驶证 (bound by
        // saveUserLicense); status "1" when bound, else "0"
        s.wrapped(path("getUserLicense"), r -> {
            JsonObject u = r.user();
            JsonArray out = new JsonArray();
            JsonObject card = new JsonObject();
            card.addProperty("custUserId", uid(u));
            card.addProperty("licenseType", "0");
            card.addProperty("licenseNo", Store.text(u, "detailCertNo"));
            card.addProperty("status", ContentRoutes.intOf(u, "level") == 3 ? "1" : "0");
            out.add(card);
            for (String type : new String[]{"1", "2"}) {
                JsonObject l = Store.find(ofUser(st.array("licenses"), u), "licenseType", type);
                if (l == null) {
                    l = new JsonObject();
                    l.addProperty("custUserId", uid(u));
                    l.addProperty("licenseType", type);
                    l.addProperty("status", "0");
                }
                out.add(l);
            }
            return out;
        });
        s.wrapped(path("saveUserLicense"), r -> {
            JsonObject u = r.user();
            String type = r.need("licenseType", "缺少证照类型");
            String data = r.str("data", "");
            JsonObject l = Store.find(ofUser(st.array("licenses"), u), "licenseType", type);
            if (l == null) {
                l = new JsonObject();
                l.addProperty("id", "L" + st.nextId());
                l.addProperty("custUserId", uid(u));
                l.addProperty("licenseType", type);
                st.array("licenses").add(l);
            }
            l.addProperty("data", data);
            l.addProperty("status", "1");
            JsonElement parsed = parseObject(data);
            if (parsed != null) {
                JsonObject d = parsed.getAsJsonObject();
                l.addProperty("licenseNo", Store.text(d, "plateNo") != null ? Store.text(d, "plateNo") : Store.text(d, "certNo"));
            }
            return null;
        });
        // 行驶证 (the vehicles registered to the user's ID number)
        s.wrapped(path("getDataMsg"), r -> {
            JsonObject u = realNamed(r.user());
            return Store.filter(st.array("vehicleRecords"), v -> Store.same(v, "certNo", Store.text(u, "certNo")));
        });
        // 驾驶证
        s.wrapped(path("getDataMsgjs"), r -> {
            JsonObject u = realNamed(r.user());
            return Store.filter(st.array("driverRecords"), v -> Store.same(v, "certNo", Store.text(u, "certNo")));
        });

        // ---- H5 表单自动填写: what the user typed into H5 forms, by element type; the profile fills the rest ----
        Map<String, Map<String, String>> htmlInfo = new HashMap<>();
        s.wrapped(path("getHtmlInfo"), r -> {
            JsonObject u = r.user();
            Map<String, String> typed = htmlInfo.getOrDefault(uid(u), new HashMap<>());
            JsonObject out = new JsonObject();
            JsonElement types = r.json("types");
            if (types == null || !types.isJsonArray()) throw fail("缺少表单元素类型");
            for (JsonElement t : types.getAsJsonArray()) {
                String type = t.getAsString();
                String field = PROFILE_FIELDS.get(type);
                String value = typed.containsKey(type) ? typed.get(type) : field == null ? null : Store.text(u, field);
                if (value == null || value.isEmpty()) continue;
                JsonObject v = new JsonObject();
                v.addProperty("value", value);
                out.add(type, v);
            }
            return out;
        });
        s.wrapped(path("setHtmlInfo"), r -> {
            Map<String, String> typed = htmlInfo.computeIfAbsent(uid(r.user()), k -> new HashMap<>());
            for (Map.Entry<String, JsonElement> e : r.params.entrySet()) {
                if (e.getValue().isJsonPrimitive()) typed.put(e.getKey(), e.getValue().getAsString());
            }
            return "保存成功";
        });

        // ---- 办件 and 评价 ----
        s.wrapped(path("caseViewByUser"), r -> r.page(ofUser(st.array("cases"), r.user()), 10));
        s.wrapped(path("addEvaluate"), r -> {
            JsonObject u = r.user();
            String caseId = r.need("caseId", "缺少办件编号");
            int star = r.integer("starLevel", 0);
            if (star < 1 || star > 5) throw fail("请选择评价星级");
            JsonObject kase = null;
            for (JsonElement e : ofUser(st.array("cases"), u)) {
                JsonObject c = e.getAsJsonObject();
                if (caseId.equals(Store.text(c.getAsJsonObject("caseId"), "value"))) kase = c;
            }
            if (kase == null) throw fail("办件不存在");
            if ("1".equals(Store.text(kase.getAsJsonObject("evaluateState"), "value"))) throw fail("该办件已评价");
            // evaluateState 0 = finished and not yet rated; a case still in progress (2) can't be rated
            if (!"0".equals(Store.text(kase.getAsJsonObject("evaluateState"), "value"))) throw fail("办件办结后才能评价");
            JsonObject ev = new JsonObject();
            ev.add("custUserId", u.get("custUserId"));
            ev.addProperty("caseId", caseId);
            ev.addProperty("starLevel", star);
            ev.addProperty("content", r.str("content", ""));
            ev.addProperty("userName", r.str("userName", ""));
            ev.addProperty("editableTag", r.str("editableTag", ""));
            ev.addProperty("itemName", r.str("itemName", ""));
            ev.addProperty("deptName", r.str("deptName", ""));
            ev.addProperty("userPhone", r.str("userPhone", ""));
            st.array("evaluations").add(ev);
            kase.getAsJsonObject("evaluateState").addProperty("value", "1");
            kase.getAsJsonObject("evaluateState").addProperty("valueSel", "1");
            return null;
        });

        // ---- 预约 ----
        s.wrapped(path("getAddressDate"), r -> {
            String appId = r.str("applicationId");
            JsonArray out = new JsonArray();
            for (JsonElement e : st.array("appointCenters")) {
                JsonObject c = e.getAsJsonObject();
                boolean serves = appId == null;
                for (JsonElement id : c.getAsJsonArray("applicationIds")) serves |= id.getAsString().equals(appId);
                if (serves) {
                    JsonObject v = c.deepCopy();
                    v.remove("applicationIds");
                    out.add(v);
                }
            }
            return out;
        });
        s.wrapped(path("getTypeDate"), r -> Store.filter(st.array("appointCatalogs"), c -> Store.same(c, "areaId", r.str("areaId"))));
        s.wrapped(path("searchTypeByName"), r -> Store.filter(st.array("appointCatalogs"),
                c -> Store.same(c, "areaId", r.str("areaId")) && Store.contains(c, r.str("catalogName"), "catalogName")));
        s.wrapped(path("getWorkDate"), r -> Store.filter(st.array("appointItems"), i -> Store.same(i, "catalogId", r.need("catalogId", "缺少分类编号"))));
        s.wrapped(path("getTimeData"), r -> slots(st, r.need("groupId", "缺少事项分组")));
        s.wrapped(path("getAppointDate"), r -> {
            JsonArray dates = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement e : slots(st, r.need("groupId", "缺少事项分组"))) {
                JsonObject slot = e.getAsJsonObject();
                String d = Store.text(slot, "dateTime");
                if (slot.get("nums").getAsInt() > 0 && !seen.contains(d)) {
                    seen.add(d);
                    dates.add(d);
                }
            }
            return dates;
        });
        s.wrapped(path("postAppointmentSubmit"), r -> {
            JsonObject u = r.user();
            if (r.str("userId") != null && !Store.same(u, "custUserId", r.str("userId"))) throw fail("预约人信息不一致");
            String groupId = r.need("groupId", "请选择预约事项");
            String dateId = r.need("dateId", "请选择预约时间");
            JsonObject slot = Store.find(slots(st, groupId), "id", dateId);
            if (slot == null) throw fail("该时段不可预约");
            if (slot.get("nums").getAsInt() <= 0) throw fail("该时段已约满，请选择其他时段");
            JsonObject item = Store.find(st.array("appointItems"), "appointItemId", r.need("appointItemId", "请选择预约事项"));
            if (item == null || !Store.same(item, "groupId", groupId)) throw fail("预约事项不存在");
            for (JsonElement e : ofUser(st.array("appointments"), u)) {
                JsonObject a = e.getAsJsonObject();
                if (Store.same(a, "groupId", groupId) && ContentRoutes.intOf(a, "status") == 0) throw fail("您已预约该事项，请勿重复预约");
            }
            JsonObject catalog = Store.find(st.array("appointCatalogs"), "catalogId", Store.text(item, "catalogId"));
            JsonObject center = Store.find(st.array("appointCenters"), "id", Store.text(catalog, "areaId"));
            boolean medical = "true".equals(Store.text(item, "medical"));
            long id = st.nextId();
            JsonObject a = new JsonObject();
            a.addProperty("id", id);
            a.add("custUserId", u.get("custUserId"));
            a.addProperty("userId", Long.parseLong(uid(u)));
            a.addProperty("groupId", Integer.parseInt(groupId));
            a.addProperty("dateId", dateId);
            a.add("appointItemId", item.get("appointItemId"));
            a.add("itemId", item.get("itemId"));
            a.add("itemName", item.get("itemName"));
            a.add("depName", item.get("depName"));
            a.addProperty("appointmentDate", Store.text(slot, "dateTime") + " " + Store.text(slot, "time"));
            a.add("appointmentAddress", center.get("address"));
            a.add("phone", center.get("phone"));
            a.addProperty("telephone", r.str("telephone", Store.text(u, "mobile")));
            a.add("name", u.get("custName"));
            a.addProperty("type", medical ? 2 : 1);
            a.addProperty("status", 0);
            a.addProperty("createTime", System.currentTimeMillis());
            String ticket = String.format("%08d", id % 100000000);
            a.addProperty("appointmentTicket", ticket);
            a.addProperty("barcode", "YY" + ticket);
            a.addProperty("mima", "");
            a.addProperty("remark", "预约成功");
            if (medical) {
                JsonObject mm = new JsonObject();
                mm.add("orgCode", center.get("id"));
                mm.add("yyorgName", center.get("name"));
                mm.add("yydeptName", item.get("depName"));
                mm.add("custName", u.get("custName"));
                mm.add("custPhone", u.get("mobile"));
                mm.add("certNo", u.get("certNo"));
                mm.add("yydate", slot.get("dateTime"));
                mm.add("yytime", slot.get("time"));
                mm.add("registerCost", item.get("registerCost"));
                mm.addProperty("yyqhm", ticket.substring(4));
                mm.addProperty("yydah", "");
                a.add("mimaMap", mm);
            }
            st.array("appointments").add(a);
            StubServer.log("预约成功: " + Store.text(u, "mobile") + " " + Store.text(item, "itemName") + " " + Store.text(a, "appointmentDate"));
            return a;
        });
        s.wrapped(path("getReservationList"), r -> appointments(st, r, false));
        s.wrapped(path("getAppointmentsForMedical"), r -> appointments(st, r, true));
        s.wrapped(path("getAppointment"), r -> appointment(st, r, r.str("id", r.str("appointId"))));
        s.wrapped(path("cancelAppoint"), r -> {
            JsonObject a = appointment(st, r, r.str("appointId", r.str("id")));
            if (ContentRoutes.intOf(a, "status") != 0) throw fail("该预约不能取消");
            a.addProperty("status", 3);
            return null;
        });
        // 取号: an appointment is activated on its day, at the office (its QR code scanned)
        s.wrapped(path("getYuyuehao"), r -> {
            JsonObject a = appointment(st, r, r.str("appointId", r.str("id")));
            if (ContentRoutes.intOf(a, "status") != 0) throw fail("该预约不能取号");
            if (r.str("qcodeInfo", "").isEmpty()) throw fail("请扫描窗口二维码");
            // the code scanned must be the one of the hall the appointment was booked at
            JsonObject item = Store.find(st.array("appointItems"), "appointItemId", Store.text(a, "appointItemId"));
            JsonObject catalog = Store.find(st.array("appointCatalogs"), "catalogId", Store.text(item, "catalogId"));
            JsonObject hall = Store.find(st.array("appointCenters"), "id", Store.text(catalog, "areaId"));
            if (!r.str("qcodeInfo").trim().equals(Store.text(hall, "qcode"))) throw fail("该二维码不是本预约大厅的取号码");
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            if (!Store.text(a, "appointmentDate").startsWith(today)) throw fail("请在预约当天取号");
            int n = 0;
            for (JsonElement e : st.array("appointments")) if (ContentRoutes.intOf(e.getAsJsonObject(), "status") == 1) n++;
            String qno = String.format("A%03d", n + 1);
            a.addProperty("status", 1);
            a.addProperty("qno", qno);
            return qno;
        });

        // ---- 上传 ----
        s.wrapped(path("getuploadurl"), r -> {
            r.user();
            String name = r.str("filename", UUID.randomUUID().toString() + ".jpg").replaceAll("[^A-Za-z0-9._-]", "_");
            JsonObject out = new JsonObject();
            out.addProperty("fileName", name);
            out.addProperty("url", s.baseUrl() + "upload/" + name);
            out.addProperty("downloadUrl", s.baseUrl() + "files/" + name);
            return out;
        });
        // 七牛上传凭证 as Qiniu makes it: accessKey:sign:policy, the policy (scope, deadline) signed with this server's key
        String qiniuSecret = UUID.randomUUID().toString();
        s.wrapped(path("getQiniuAuth"), r -> {
            r.user();
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "hzbs");
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject out = new JsonObject();
            // In Qiniu's format the first segment is the account's access key. Here it is the
            // fixed text "hzbs", and the upload check never reads it.
            out.addProperty("uploadToken", "hzbs:" + sign(qiniuSecret, encoded) + ":" + encoded);
            out.addProperty("url", s.baseUrl() + "files/");
            return out;
        });
        // 七牛表单上传 (POST to the upload host's root: token, key, file): a token this server signed, not expired;
        // answers the key and the file's hash (Qiniu's etag of a small file)
        s.bare("", r -> {
            String[] t = String.valueOf(formField(r, "token")).split(":");
            // Only the signature is checked here, and the deadline a few lines below. Qiniu also
            // holds the upload to the policy's scope, the bucket and any key named in it, but this
            // stub never compares the scope with the key.
            if (t.length != 3 || !t[1].equals(sign(qiniuSecret, t[2]))) throw new StubServer.Fail(StubServer.CODE_TOKEN, "bad token");
            JsonObject policy = com.google.gson.JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) throw new StubServer.Fail(StubServer.CODE_TOKEN, "expired token");
            byte[] b = filePart(r);
            byte[] sha1;
            try {
                sha1 = MessageDigest.getInstance("SHA-1").digest(b);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            // Qiniu gives this 0x16 plus SHA-1 form only to files of at most 4 MB. Larger files
            // get the 0x96 prefix and a hash built from 4 MB blocks. This stub always hashes the
            // whole body in one piece, so large files get a different hash from Qiniu's.
            byte[] etag = new byte[21];
            etag[0] = 0x16;
            System.arraycopy(sha1, 0, etag, 1, 20);
            String hash = Base64.getUrlEncoder().encodeToString(etag);
            String key = formField(r, "key") != null ? formField(r, "key") : hash;
            // Stored bytes live only in this in-memory map, unlike Qiniu's persistent storage, so
            // every upload is gone once the server stops. A later upload with the same key
            // silently replaces the earlier one.
            files.put(key, b);
            JsonObject out = new JsonObject();
            out.addProperty("key", key);
            out.addProperty("hash", hash);
            return out;
        });
        // the file itself (multipart form or raw body); the first part's bytes are kept
        s.wrapped("upload/{name}", r -> {
            files.put(r.vars.get("name"), filePart(r));
            return s.baseUrl() + "files/" + r.vars.get("name");
        });
        s.bare("files/{name}", r -> {
            byte[] b = files.get(r.vars.get("name"));
            if (b == null) b = Store.seedFile(r.vars.get("name"));
            if (b == null) throw fail("文件不存在");
            return new Req.Raw(r.vars.get("name").endsWith(".png") ? "image/png" : "image/jpeg", b);
        });

        // ---- 分享, 统计 ----
        s.wrapped(path("appShare"), r -> {
            String type = r.str("channelType", "app");
            JsonObject share = Store.find(st.array("shareConfig"), "channelType", type);
            if (share == null) return null; // a channel without a config is not shareable
            JsonObject v = share.deepCopy();
            v.addProperty("channelId", r.str("channelId", ""));
            v.addProperty("channelType", type);
            return v;
        });
        s.wrapped(path("saveUserActionLog"), r -> {
            JsonObject log = r.params.deepCopy();
            JsonObject u = r.userOrNull();
            if (u != null) log.add("custUserId", u.get("custUserId"));
            st.array("actionLogs").add(log);
            return null;
        });

        // ---- codes for H5 services ----
        s.wrapped(path("reqauthcode"), r -> {
            JsonObject u = r.user();
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            authCodes.put(code, uid(u));
            return code;
        });
        s.wrapped(path("getCityBrainToken"), r -> {
            JsonObject u = r.user();
            String url = r.need("url", "缺少服务地址");
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            authCodes.put(code, uid(u));
            return url + (url.contains("?") ? "&" : "?") + "cityBrainToken=" + code;
        });
        s.wrapped(path("getDriverRoomURL"), r -> {
            JsonObject u = r.user();
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            authCodes.put(code, uid(u));
            String url = Store.text(st.object("links"), "driverRoom");
            return url.replace("#/", "?token=" + code + "#/");
        });
        // 应用授权: how the app's service is opened (its jump url and whether it needs authorization)
        s.wrapped(path("findAuthByAppIdAndChannelCode"), r -> {
            String appId = r.need("appId", "缺少应用编号");
            JsonObject a = Store.find(st.array("applications"), "appId", appId);
            if (a == null) a = Store.find(st.array("applications"), "id", appId);
            if (a == null) throw fail("应用不存在");
            JsonObject out = new JsonObject();
            out.add("jumpUrl", a.get("jumpUrl"));
            out.add("applicationAuth", a.get("authOfApp"));
            out.addProperty("channelCode", r.str("channelCode", ""));
            return out;
        });

        // ---- identity checks (outside services) ----
        s.wrapped(path("reqOrder"), r -> {
            JsonObject u = r.user();
            JsonObject order = new JsonObject();
            order.addProperty("id", "FO" + st.nextId());
            order.addProperty("userid", uid(u));
            order.addProperty("type", 1.0);
            order.addProperty("verifyStatus", 0.0);
            order.addProperty("ocrFrontStatus", 0.0);
            order.addProperty("ocrBackStatus", 0.0);
            st.array("faceOrders").add(order);
            return order;
        });
        s.wrapped(path("getBizTokenFace"), r -> {
            r.need("certNo", "请输入身份证号");
            r.need("userName", "请输入姓名");
            return "biz-" + UUID.randomUUID().toString().replace("-", "");
        });
        s.wrapped(path("getVerifyFaceV3"), r -> {
            throw fail("人脸核验服务不可用，请稍后再试");
        });
        s.wrapped(path("getVerifyFaceV3ForForget"), r -> {
            throw fail("人脸核验服务不可用，请稍后再试");
        });
        // 银行卡实名: the SMS code sent to the card's phone (30001 keeps the page open for another try), then name,
        // ID number, card number and phone against the banks' records (cards.json bankCards); an ID number another
        // account holds is refused; the account becomes real-named, answered with no data
        s.wrapped(path("checkPhoneAndVerifyBankCard"), r -> {
            JsonObject u = r.user();
            String phone = Accounts.checkMobile(r.str("phoneNo"));
            try {
                s.accounts.checkSms(phone, r.str("verificationCode"), false);
            } catch (StubServer.Fail f) {
                throw new StubServer.Fail(30001, f.getMessage());
            }
            String name = r.str("name", ""), certNo = r.str("certNo", "").toUpperCase(), cardNo = r.str("cardNo", "");
            JsonArray cards = Store.filter(st.array("bankCards"), c -> cardNo.equals(Store.text(c, "cardNo"))
                    && name.equals(Store.text(c, "name")) && certNo.equals(Store.text(c, "certNo")) && phone.equals(Store.text(c, "mobile")));
            if (cards.size() == 0) throw fail("银行卡信息核验不通过，请核对姓名、证件号码、银行卡号和预留手机号");
            JsonObject other = s.accounts.byCertNo(certNo);
            if (other != null && other != u) throw fail("该证件号码已实名认证其他账号，请使用原账号登录");
            u.addProperty("level", 3);
            u.addProperty("realLevel", "3");
            u.addProperty("custName", name);
            u.addProperty("userName", name);
            u.add("certType", cards.get(0).getAsJsonObject().get("certType"));
            u.addProperty("certNo", certNo);
            u.addProperty("detailCertNo", certNo.substring(0, 6) + "********" + certNo.substring(certNo.length() - 4));
            return null;
        });
        s.wrapped(path("getAlipaySign"), r -> alipaySign(r));
        s.wrapped(path("getRealNameAlipaySign"), r -> alipaySign(r));
        s.wrapped(path("getRealNameAlipayInfo"), r -> {
            r.user();
            throw fail("支付宝授权失败");
        });
        s.wrapped(path("postAlipayInfo"), r -> {
            r.user();
            throw fail("支付宝授权失败");
        });
        // 第三方登录: the provider's credential (Alipay appauthcode, Citizen Card code, Zhelibang st)
        // names one of its identities (thirdAccounts, each with the number the provider knows).
        // certNoStatus: 1 bound, same number: logged in; 2 bound, the provider knows another
        // number: logged in, the user picks one; 3 not bound, an account has the provider's number:
        // bound and logged in; 0 not bound, no account: the app binds the number by SMS code
        // (newUserInfo); 4 the ID number is another account's, 5 not real-named at the provider:
        // refused, with the provider's service line
        s.wrapped(path("loginByThird"), r -> {
            String appId = r.str("applicationId", "2");
            String thirdId = r.str("st", r.str("code", r.str("appauthcode", "")));
            JsonObject t = Store.find(s.accounts.thirdAccounts(), "thirdId", thirdId);
            if (thirdId.isEmpty() || t == null || !Store.same(t, "applicationId", appId)) throw fail("授权失败");
            JsonObject provider = Store.find(st.array("thirdProviders"), "applicationId", appId);
            String phone = Store.text(t, "mobile"), certNo = Store.text(t, "certNo");
            JsonObject u = s.accounts.byId(Store.text(t, "custUserId"));
            String status, msg = "登录成功";
            if (u != null) {
                status = Store.same(u, "mobile", phone) ? "1" : "2";
            } else if (certNo.isEmpty()) {
                status = "5";
                msg = "您的" + Store.text(provider, "name") + "账号尚未实名认证，请完成实名认证后再登录。如有疑问请拨打服务热线";
            } else {
                JsonObject byPhone = s.accounts.byMobile(phone), byCert = s.accounts.byCertNo(certNo);
                String phoneCert = byPhone == null ? "" : Store.text(byPhone, "certNo");
                if (byCert != null && byCert != byPhone || !phoneCert.isEmpty() && !phoneCert.equalsIgnoreCase(certNo)) {
                    status = "4";
                    msg = "该身份证号已注册其他账号，请使用原账号登录。如有疑问请拨打服务热线";
                } else if (byPhone != null) {
                    u = byPhone;
                    s.accounts.bindThird(u, thirdId, appId);
                    status = "3";
                } else {
                    status = "0";
                    msg = "请绑定手机号";
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("thirdId", thirdId);
            out.addProperty("serviceLine", Store.text(provider, "serviceLine"));
            out.addProperty("certNoStatus", status);
            out.addProperty("msg", msg);
            out.addProperty("newMobile", phone);
            out.addProperty("mobile", u == null ? "" : Store.text(u, "mobile"));
            if (u != null) {
                JsonObject token = new JsonObject();
                token.addProperty("token", s.accounts.login(u, r.str("deviceId")));
                out.add("token", token);
            } else {
                out.addProperty("token", "");
            }
            return out;
        });
    }

    private static JsonObject alipaySign(Req r) {
        JsonObject out = new JsonObject();
        out.addProperty("orderParam", "apiname=com.alipay.account.auth&app_name=mc&biz_type=openservice&method=alipay.open.auth.sdk.code.get"
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&target_id=" + UUID.randomUUID().toString().replace("-", "")
                + "&applicationId=" + r.str("applicationId", "2"));
        return out;
    }

    private static JsonObject realNamed(JsonObject u) {
        if (ContentRoutes.intOf(u, "level") < 3 || Store.text(u, "certNo").isEmpty()) throw fail("请先完成实名认证");
        return u;
    }

    private static JsonElement parseObject(String text) {
        try {
            JsonElement e = com.google.gson.JsonParser.parseString(text);
            return e.isJsonObject() ? e : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The user's collection entry the request names (applicationId, else itemId), or null. */
    private static JsonObject collection(Store st, JsonObject u, Req r) {
        String appId = r.str("applicationId");
        String itemId = r.str("itemId");
        for (JsonElement e : ofUser(st.array("collections"), u)) {
            JsonObject c = e.getAsJsonObject();
            if (appId != null ? Store.same(c, "applicationId", appId) : itemId != null && Store.same(c, "itemId", itemId)) return c;
        }
        return null;
    }

    /**
     * A group's bookable slots: the server's first day, then the working days after it, each with
     * the template's times, "nums" = places left after the live appointments.
     */
    private static JsonArray slots(Store st, String groupId) {
        JsonObject tpl = st.object("appointSlots");
        int days = tpl.get("days").getAsInt(), capacity = tpl.get("capacity").getAsInt();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat key = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(st.started);
        JsonArray out = new JsonArray();
        int added = 0;
        for (; added < days; c.add(Calendar.DAY_OF_MONTH, 1)) {
            int dow = c.get(Calendar.DAY_OF_WEEK);
            if (added > 0 && (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY)) continue;
            added++;
            JsonArray times = tpl.getAsJsonArray("times");
            for (int i = 0; i < times.size(); i++) {
                JsonObject t = times.get(i).getAsJsonObject();
                String id = groupId + "-" + key.format(c.getTime()) + "-" + (i + 1);
                int taken = 0;
                for (JsonElement e : st.array("appointments")) {
                    JsonObject a = e.getAsJsonObject();
                    int status = ContentRoutes.intOf(a, "status");
                    if (id.equals(Store.text(a, "dateId")) && (status == 0 || status == 1)) taken++;
                }
                JsonObject slot = new JsonObject();
                slot.addProperty("id", id);
                slot.addProperty("dateTime", day.format(c.getTime()));
                slot.add("time", t.get("time"));
                slot.add("ampm", t.get("ampm"));
                slot.addProperty("nums", capacity - taken);
                slot.addProperty("access", capacity - taken > 0);
                out.add(slot);
            }
        }
        return out;
    }

    /** The user's appointments, newest first; a booked one whose day has passed shows as expired. */
    private static JsonArray appointments(Store st, Req r, boolean medical) {
        JsonObject u = r.user();
        if (r.str("userId") != null && !r.str("userId").isEmpty() && !Store.same(u, "custUserId", r.str("userId"))) {
            throw fail("无权查看他人预约");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : ofUser(st.array("appointments"), u)) {
            JsonObject a = e.getAsJsonObject();
            if ((ContentRoutes.intOf(a, "type") == 2) != medical) continue;
            if (ContentRoutes.intOf(a, "status") == 0 && Store.text(a, "appointmentDate").substring(0, 10).compareTo(today) < 0) {
                a.addProperty("status", 2);
            }
            list.add(a);
        }
        list.sort((x, y) -> Long.compare(Long.parseLong(Store.text(y, "createTime")), Long.parseLong(Store.text(x, "createTime"))));
        JsonArray out = new JsonArray();
        for (JsonObject a : list) out.add(a);
        return out;
    }

    private static JsonObject appointment(Store st, Req r, String id) {
        if (id == null || id.isEmpty()) throw fail("缺少预约编号");
        JsonObject a = Store.find(ofUser(st.array("appointments"), r.user()), "id", id);
        if (a == null) throw fail("预约不存在");
        return a;
    }

    /** Qiniu's signature: URL-safe Base64 of the HMAC-SHA1 of the text with the secret key. */
    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A text field of a multipart form, or null. */
    private static String formField(Req r, String name) {
        int bi = r.contentType.indexOf("boundary=");
        if (bi < 0) return null;
        String boundary = "--" + r.contentType.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        for (String part : new String(r.raw, StandardCharsets.UTF_8).split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head >= 0 && part.endsWith("\r\n") && part.substring(0, head).contains("name=\"" + name + "\"")) {
                return part.substring(head + 4, part.length() - 2);
            }
        }
        return null;
    }

    /** The uploaded bytes: the first part of a multipart form, else the whole body. */
    private static byte[] filePart(Req r) {
        byte[] b = r.raw;
        int bi = r.contentType.indexOf("boundary=");
        if (!r.contentType.startsWith("multipart/") || bi < 0) return b;
        String boundary = "--" + r.contentType.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(b, StandardCharsets.ISO_8859_1);
        int part = text.indexOf(boundary);
        while (part >= 0) {
            int head = text.indexOf("\r\n\r\n", part);
            int next = text.indexOf(boundary, part + boundary.length());
            if (head < 0 || next < 0) break;
            String headers = text.substring(part, head).toLowerCase(Locale.ROOT);
            if (headers.contains("filename=") || headers.contains("content-type")) {
                return Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
            }
            part = next;
        }
        return b;
    }
}
