package com.mitemex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Accounts and sessions: users (from users.json), the server's own RSA key pair (passwords arrive
 * encrypted with its public key), picture codes, SMS codes (printed on the log in place of an SMS),
 * the devices each account has logged in from, and the tokens handed out at login.
 */
class Accounts {
    static final long SMS_VALID_MS = 5 * 60 * 1000L;

    private final Store store;
    private final KeyPair keys;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tokens = new HashMap<>();        // token -> custUserId
    private final Map<String, String> picCodes = new HashMap<>();      // mobile -> picture code
    private final Map<String, String[]> smsCodes = new HashMap<>();    // mobile -> {code, expiry}
    private final Map<String, Set<String>> devices = new HashMap<>();  // custUserId -> device ids

    Accounts(Store store) {
        this.store = store;
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024, random);
            keys = g.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public key as the app stores it ("rsaPublicKey"): Base64 of the X.509 encoding. */
    String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** Decrypts a password the app encrypted with publicKey() (RSA, PKCS#1 padding, Base64). */
    String decrypt(String cipherText) {
        if (cipherText == null || cipherText.isEmpty()) throw new StubServer.Fail(StubServer.CODE_FAIL, "请输入密码");
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            byte[] raw = Base64.getMimeDecoder().decode(cipherText.replace('-', '+').replace('_', '/'));
            return new String(c.doFinal(raw), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new StubServer.Fail(StubServer.CODE_FAIL, "密码解析失败，请重新获取公钥");
        }
    }

    // ---- users ----

    JsonArray users() {
        return store.array("users");
    }

    synchronized JsonObject byMobile(String mobile) {
        return Store.find(users(), "mobile", mobile);
    }

    synchronized JsonObject byCertNo(String certNo) {
        return certNo == null ? null : Store.find(users(), "certNo", certNo.toUpperCase());
    }

    synchronized JsonObject byId(String custUserId) {
        return Store.find(users(), "custUserId", custUserId);
    }

    /** Third-party identities (users.json "thirdAccounts"); a bound one names its account's custUserId. */
    JsonArray thirdAccounts() {
        return store.array("thirdAccounts");
    }

    /** Binds the third-party identity to the account; one the data does not know yet is added. */
    synchronized void bindThird(JsonObject user, String thirdId, String applicationId) {
        JsonObject t = Store.find(thirdAccounts(), "thirdId", thirdId);
        if (t == null) {
            t = new JsonObject();
            t.addProperty("applicationId", applicationId);
            t.addProperty("thirdId", thirdId);
            t.add("mobile", user.get("mobile"));
            t.add("certNo", user.get("certNo"));
            thirdAccounts().add(t);
        }
        t.add("custUserId", user.get("custUserId"));
    }

    /** A new account for a mobile number that has not registered yet (no password, not real-named). */
    synchronized JsonObject register(String mobile) {
        JsonObject u = new JsonObject();
        u.addProperty("custUserId", store.nextId());
        u.addProperty("mobile", mobile);
        u.addProperty("userName", "用户" + mobile.substring(mobile.length() - 4));
        u.addProperty("custName", "");
        u.addProperty("certNo", "");
        u.addProperty("detailCertNo", "");
        u.addProperty("certType", "0");
        u.addProperty("identityType", "1");
        u.addProperty("level", 1);
        u.addProperty("setPassword", false);
        u.addProperty("headPic", "");
        u.addProperty("password", "");
        users().add(u);
        StubServer.log("新用户注册: " + mobile);
        return u;
    }

    /** The user as the app's CustomUser sees it: every field but the password. */
    static JsonObject view(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("password");
        v.addProperty("setPassword", !Store.text(user, "password").isEmpty());
        v.addProperty("passwd", "");
        return v;
    }

    synchronized void setPassword(JsonObject user, String plain) {
        if (plain.length() < 8 || plain.length() > 20) {
            throw new StubServer.Fail(StubServer.CODE_FAIL, "密码长度应为8-20位");
        }
        user.addProperty("password", plain);
        user.addProperty("setPassword", true);
    }

    static boolean passwordMatches(JsonObject user, String plain) {
        String p = Store.text(user, "password");
        return p != null && !p.isEmpty() && p.equals(plain);
    }

    // ---- tokens ----

    synchronized String login(JsonObject user, String deviceId) {
        String id = Store.text(user, "custUserId");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        if (deviceId != null && !deviceId.isEmpty()) devices.computeIfAbsent(id, k -> new HashSet<>()).add(deviceId);
        StubServer.log("登录: " + Store.text(user, "mobile") + " token=" + token);
        return token;
    }

    synchronized JsonObject userOf(String token) {
        if (token == null || token.isEmpty()) return null;
        String id = tokens.get(token);
        return id == null ? null : byId(id);
    }

    synchronized void logout(String token) {
        if (token != null) tokens.remove(token);
    }

    /** Ends every session of the user (account cancelled or password changed elsewhere). */
    synchronized void logoutAll(JsonObject user) {
        String id = Store.text(user, "custUserId");
        tokens.values().removeIf(id::equals);
    }

    synchronized boolean knownDevice(JsonObject user, String deviceId) {
        Set<String> d = devices.get(Store.text(user, "custUserId"));
        return d != null && deviceId != null && d.contains(deviceId);
    }

    // ---- picture codes ----

    /** Issues a 4-digit picture code for the mobile number; returns it as a PNG data URL. */
    synchronized String issuePicCode(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        picCodes.put(mobile, code);
        StubServer.log("图形验证码 " + mobile + ": " + code);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(render(code));
    }

    /** Checks (and uses up) the picture code, when one was issued to this number. */
    synchronized void checkPicCode(String mobile, String picCode) {
        String expected = picCodes.get(mobile);
        if (expected == null) return;
        if (picCode == null || !expected.equals(picCode.trim())) {
            throw new StubServer.Fail(StubServer.CODE_FAIL, "图形验证码错误");
        }
        picCodes.remove(mobile);
    }

    /** Seven-segment strokes lit for each digit: top, upper right, lower right, bottom, lower left, upper left, middle. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** Draws the digits as seven-segment strokes (no fonts needed on the machine). */
    private static byte[] render(String code) {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF3FA));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x1F5FBF));
        for (int i = 0; i < code.length(); i++) {
            int m = SEGMENTS[code.charAt(i) - '0'], x = 12 + i * 22, y = 8, w = 12, h = 12, t = 3;
            if ((m & 0x01) != 0) g.fillRect(x, y, w, t);
            if ((m & 0x02) != 0) g.fillRect(x + w - t, y, t, h);
            if ((m & 0x04) != 0) g.fillRect(x + w - t, y + h, t, h);
            if ((m & 0x08) != 0) g.fillRect(x, y + 2 * h - t, w, t);
            if ((m & 0x10) != 0) g.fillRect(x, y + h, t, h);
            if ((m & 0x20) != 0) g.fillRect(x, y, t, h);
            if ((m & 0x40) != 0) g.fillRect(x, y + h - 1, w, t);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- SMS codes ----

    static String checkMobile(String mobile) {
        if (mobile == null || !mobile.trim().matches("1\\d{10}")) {
            throw new StubServer.Fail(StubServer.CODE_FAIL, "手机号格式不正确");
        }
        return mobile.trim();
    }

    /** Issues a 6-digit code for the number; the "SMS" is this log line. */
    synchronized String sendSms(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_VALID_MS)});
        StubServer.log("短信 -> " + mobile + ": 【杭州办事】您的验证码是" + code + "，用于" + purpose + "，5分钟内有效。");
        return code;
    }

    /** Checks the SMS code; a right code is used up unless keep is set (a check before a later step). */
    synchronized void checkSms(String mobile, String code, boolean keep) {
        String[] sent = smsCodes.get(mobile);
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            throw new StubServer.Fail(StubServer.CODE_FAIL, "验证码已失效，请重新获取");
        }
        if (code == null || !sent[0].equals(code.trim())) {
            throw new StubServer.Fail(StubServer.CODE_FAIL, "验证码错误");
        }
        if (!keep) smsCodes.remove(mobile);
    }

    static String mask(String s) {
        if (s == null || s.length() < 8) return s;
        return s.substring(0, 3) + "****" + s.substring(s.length() - 4);
    }

}
