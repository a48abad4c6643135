package com.mitemex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static com.mitemex.stubserver.AppPaths.path;

/**
 * What the H5 container's sign-in, payment and identity functions call: the Zhelibang legal-person
 * login (gateway), the Citizen Card backend behind the riding code (relation check, virtual card,
 * QR codes; cards.json) and the face-verification sign service (UDSign_NC).
 */
final class H5Routes {
    private H5Routes() {
    }

    /** The Citizen Card open-platform app id the app's SMK SDK is created with. */
    static final String SMK_APP_ID = "N300008";
    /** How long a riding QR code is valid. */
    static final long QR_VALID_MS = 60 * 1000L;

    static void register(StubServer s) {
        Accounts a = s.accounts;
        Store st = s.store;
        SecureRandom random = new SecureRandom();
        Map<String, String> smkTokens = new HashMap<>(); // Citizen Card access token -> smkUserId

        // 浙里办法人登录: the ssotoken names a Zhelibang legal-person identity (thirdAccounts with
        // userType "legal"); its enterprise account gets a token (legal-entity-...)
        s.wrapped(path("getLegalPersonToken"), r -> {
            JsonObject t = Store.find(a.thirdAccounts(), "thirdId", r.need("ssotoken", "法人登录失败"));
            JsonObject u = t == null || !"legal".equals(Store.text(t, "userType")) ? null : a.byId(Store.text(t, "custUserId"));
            if (u == null) throw new StubServer.Fail(StubServer.CODE_FAIL, "法人登录失败，请重新登录");
            JsonObject token = new JsonObject();
            token.addProperty("token", a.login(u, r.str("deviceId")));
            token.add("mobile", u.get("mobile"));
            token.add("uid", u.get("custUserId"));
            JsonObject out = new JsonObject();
            out.add("token", token);
            return out;
        });

        // 市民卡用户关系: the app user (uid) with the Citizen Card identity bound to it gets an
        // access token; PY2100 when the user has no Citizen Card account yet
        s.bare("busper/relation/1.0.0/isRelation", r -> {
            if (!SMK_APP_ID.equals(r.str("appid"))) return smkAnswer("YZ0010", "应用未接入", new JsonObject());
            JsonObject info = new JsonObject();
            info.addProperty("authUrl", s.baseUrl() + "busper/relation/1.0.0/auth?appid=" + SMK_APP_ID);
            JsonObject t = null;
            for (com.google.gson.JsonElement e : a.thirdAccounts()) {
                JsonObject o = e.getAsJsonObject();
                if (Store.same(o, "applicationId", "1") && Store.same(o, "custUserId", r.str("uid"))) t = o;
            }
            if (t == null) return smkAnswer("PY2100", "用户未开通市民卡账户", info);
            String token = UUID.randomUUID().toString().replace("-", "");
            smkTokens.put(token, Store.text(t, "thirdId"));
            info.add("smkUserCardNo", t.get("certNo"));
            info.add("smkUserId", t.get("thirdId"));
            info.add("smkUserName", t.get("name"));
            info.addProperty("token", token);
            return smkAnswer("PY0000", "成功", info);
        });

        // 虚拟卡: the card of the Citizen Card user; an empty answer when none was opened
        s.bare("alilife/app/getVirCardList.ext", r -> {
            JsonObject card = Store.find(st.array("smkCards"), "smkUserId", r.str("userId"));
            if (card != null && !Store.same(card, "oidno", r.str("oidno"))) card = null;
            return timeAnswer(0, "成功", card == null ? new JsonObject() : card);
        });

        // 乘车码: a fresh batch of one-minute QR codes for the card, to its owner's access token;
        // each code issued is kept (smkQrCodes)
        s.bare("alilife/app/getQRCodeList.ext", r -> {
            JsonObject card = Store.find(st.array("smkCards"), "cardno", r.str("cardNo"));
            String owner = smkTokens.get(r.str("accessToken", ""));
            if (card == null || owner == null || !Store.same(card, "smkUserId", owner)) {
                return timeAnswer(401, "授权已失效，请重新获取", new JsonObject());
            }
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            JsonArray codes = new JsonArray();
            for (int i = 0; i < 5; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("QRCode", Store.text(card, "cardno") + new BigInteger(96, random).toString(16));
                c.addProperty("outTime", f.format(new Date(System.currentTimeMillis() + (i + 1) * QR_VALID_MS)));
                codes.add(c);
                JsonObject kept = c.deepCopy();
                kept.add("cardno", card.get("cardno"));
                st.array("smkQrCodes").add(kept);
            }
            StubServer.log("乘车码 " + Store.text(card, "cardno") + ": " + codes.size() + " 个");
            JsonObject out = new JsonObject();
            out.add("QRCodeList", codes);
            out.addProperty("leftcount", String.valueOf(codes.size()));
            out.add("status", card.get("status"));
            out.addProperty("wmoney", String.format(Locale.ROOT, "%.2f", card.get("wmoney").getAsDouble()));
            return timeAnswer(0, "成功", out);
        });

        // 有盾签名: a sign for one verification run (actionType 1 ID card, 2 face), kept as a sign
        // order (faceSignOrders)
        s.bare("face/1.0.0/UDSign_NC", r -> {
            String serialNo = r.str("businessSerialNo", ""), merchantId = r.str("merchantId", "");
            if (serialNo.isEmpty() || merchantId.isEmpty()) return smkAnswer("PY0001", "缺少商户号或业务流水号", new JsonObject());
            String orderId = "UD" + st.nextId();
            String signTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            JsonObject order = new JsonObject();
            order.addProperty("partner_order_id", orderId);
            order.addProperty("sign_time", signTime);
            order.addProperty("sign", md5(r.str("pub_key", "") + "|" + orderId + "|" + signTime));
            order.addProperty("returnUrl", s.baseUrl() + "face/1.0.0/notify");
            JsonObject kept = order.deepCopy();
            kept.addProperty("merchantId", merchantId);
            kept.addProperty("businessSerialNo", serialNo);
            kept.addProperty("actionType", r.str("actionType", ""));
            st.array("faceSignOrders").add(kept);
            StubServer.log("有盾签名 " + orderId + ": " + merchantId + " " + serialNo + " actionType=" + r.str("actionType", ""));
            return smkAnswer("PY0000", "成功", order);
        });
    }

    /** The Citizen Card platform's envelope (code as text). */
    private static JsonObject smkAnswer(String code, String msg, JsonObject response) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("response", response);
        return o;
    }

    /** The card service's envelope (numeric code, server time). */
    private static JsonObject timeAnswer(int code, String msg, JsonObject response) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("response", response);
        o.addProperty("systemDate", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
        return o;
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
