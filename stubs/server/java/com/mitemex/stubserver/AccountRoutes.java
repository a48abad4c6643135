package com.mitemex.stubserver;

import com.google.gson.JsonObject;

import static com.mitemex.stubserver.AppPaths.path;

/**
 * Sign-in, registration, passwords and the account (AppService's login and "mine/settings" calls).
 * Passwords arrive RSA-encrypted with Accounts.publicKey(); SMS codes appear on the log.
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    private static StubServer.Fail fail(String msg) {
        return new StubServer.Fail(StubServer.CODE_FAIL, msg);
    }

    static void register(StubServer s) {
        Accounts a = s.accounts;

        s.wrapped(path("getPublicKey"), r -> a.publicKey());

        // 图形验证码: a PNG data URL the app's Glide shows; the code is on the log too.
        s.wrapped(path("getPicVer"), r -> a.issuePicCode(accountMobile(a, r.str("mobile"))));

        // 短信验证码 (sendType "login" / "forget" / none = bind or change number)
        s.wrapped(path("sendVerficationCodePic"), r -> {
            String mobile = accountMobile(a, r.str("mobile"));
            a.checkPicCode(mobile, r.str("picCode"));
            String type = r.str("sendType", "");
            a.sendSms(mobile, type.equals("login") ? "登录" : type.equals("forget") ? "找回密码" : "身份验证");
            return "验证码已发送至" + Accounts.mask(mobile);
        });

        // 验证码登录; an unknown number is registered on the way
        s.wrapped(path("getLogInByVer"), r -> {
            String mobile = Accounts.checkMobile(r.str("mobile"));
            a.checkSms(mobile, r.need("verficationCode", "请输入验证码"), false);
            JsonObject u = a.byMobile(mobile);
            if (u == null) u = a.register(mobile);
            return a.login(u, r.str("deviceId"));
        });

        // 短信验证码校验 (registration / change of number); the code stays valid for the next step
        s.wrapped(path("verificationCodeVer"), r -> {
            String mobile = Accounts.checkMobile(r.str("mobile"));
            a.checkSms(mobile, r.need("verficationCode", "请输入验证码"), true);
            return true;
        });

        // whether this device has signed in to the account before; if not, a code is asked for
        s.wrapped(path("getDeviceValidate"), r -> {
            JsonObject u = a.byMobile(accountMobile(a, r.str("mobile")));
            return u != null && a.knownDevice(u, r.str("deviceId"));
        });

        // 密码登录 (手机号)
        s.wrapped(path("getLogInByPsdV2"), r -> passwordLogin(a, r, a.byMobile(Accounts.checkMobile(r.str("mobile")))));
        s.wrapped(path("getLogInByPsd"), r -> passwordLogin(a, r, a.byMobile(Accounts.checkMobile(r.str("mobile")))));
        // 密码登录 (身份证号)
        s.wrapped(path("getIdCardPsdV2"), r -> passwordLogin(a, r, a.byCertNo(r.need("certNo", "请输入身份证号"))));

        s.wrapped(path("getuserByToken"), r -> Accounts.view(r.user()));

        s.wrapped(path("getLogOut"), r -> {
            a.logout(r.token);
            return null;
        });

        // 注销账号
        s.wrapped(path("getCancel"), r -> {
            JsonObject u = r.user();
            a.logoutAll(u);
            Store.remove(a.users(), u);
            StubServer.log("账号注销: " + Store.text(u, "mobile"));
            return null;
        });

        // 忘记密码: success means the number is NOT registered
        s.wrapped(path("checkMobile"), r -> {
            String mobile = Accounts.checkMobile(r.str("mobile"));
            if (a.byMobile(mobile) != null) throw fail("该手机号已注册");
            return null;
        });

        // 忘记密码: the ID card must be the account's
        s.wrapped(path("checkCertNoIsMatching"), r -> {
            JsonObject u = a.byMobile(Accounts.checkMobile(r.str("mobile")));
            String certNo = r.need("certNo", "请输入身份证号");
            if (u == null || !certNo.equalsIgnoreCase(Store.text(u, "certNo"))) throw fail("身份证信息不匹配");
            return null;
        });

        // 设置/找回密码: by the signed-in token, else for the number just verified by SMS code;
        // answers the token the app keeps for the user (the same session, else a new one)
        s.wrapped(path("newSubmitSetPsw"), r -> {
            JsonObject u = r.userOrNull();
            boolean signedIn = u != null;
            if (u == null) u = a.byMobile(Accounts.checkMobile(r.str("mobile")));
            if (u == null) throw fail("该手机号未注册");
            a.setPassword(u, a.decrypt(r.str("newPassword")));
            return signedIn ? r.token : a.login(u, null);
        });

        // 注册设置密码 (the number registered at its SMS code login)
        s.wrapped(path("submitSetRegisterPsw"), r -> {
            String mobile = Accounts.checkMobile(r.str("mobile"));
            JsonObject u = a.byMobile(mobile);
            if (u == null) u = a.register(mobile);
            a.setPassword(u, a.decrypt(r.str("passwd")));
            return null;
        });

        // 修改密码; every session of the account ends
        s.wrapped(path("resetPassword"), r -> {
            JsonObject u = r.user();
            String oldPassword = r.str("oldPassword", "");
            if (!Store.text(u, "password").isEmpty() && !Accounts.passwordMatches(u, a.decrypt(oldPassword))) {
                throw fail("原密码错误");
            }
            String newPassword = a.decrypt(r.str("newPassword"));
            if (!newPassword.equals(a.decrypt(r.str("confirm")))) throw fail("两次输入的密码不一致");
            a.setPassword(u, newPassword);
            a.logoutAll(u);
            return null;
        });

        // 更换手机号: the code went to the new number
        s.wrapped(path("changeMobileOhone"), r -> {
            JsonObject u = r.user();
            String newMobile = Accounts.checkMobile(r.str("newMobile"));
            a.checkSms(newMobile, r.need("verficationCode", "请输入验证码"), false);
            if (a.byMobile(newMobile) != null) throw fail("该手机号已被其他账号绑定");
            u.addProperty("mobile", newMobile);
            return newMobile;
        });

        // 第三方账号绑定手机号 (code checked by verificationCodeVer just before)
        s.wrapped(path("changeMobile"), r -> {
            String newMobile = Accounts.checkMobile(r.str("newMobile"));
            JsonObject u = r.userOrNull();
            if (u == null) throw new StubServer.Fail(StubServer.CODE_TOKEN, "登录已失效，请重新登录");
            JsonObject other = a.byMobile(newMobile);
            if (other != null && other != u) throw fail("该手机号已被其他账号绑定");
            u.addProperty("mobile", newMobile);
            bindThird(a, u, r);
            return null;
        });

        // 第三方账号首次登录: code to the new number, account found or made, bound, token issued
        s.wrapped(path("newUserInfo"), r -> {
            String newMobile = Accounts.checkMobile(r.str("newMobile"));
            a.checkSms(newMobile, r.need("verficationCode", "请输入验证码"), false);
            JsonObject u = a.byMobile(newMobile);
            if (u == null) u = a.register(newMobile);
            bindThird(a, u, r);
            JsonObject t = new JsonObject();
            t.addProperty("token", a.login(u, r.str("deviceId")));
            return t;
        });

        // 实名信息中的手机号与登录手机号不一致时，选用其一
        s.wrapped(path("changeUserInfoMobile"), r -> {
            JsonObject u = r.user();
            String chosen = r.str("certifiedMobile", r.str("loginedMobile", ""));
            if (!chosen.isEmpty()) u.addProperty("mobile", Accounts.checkMobile(chosen));
            return null;
        });

        s.wrapped(path("changeMyHeadSculpture"), r -> {
            r.user().addProperty("headPic", r.need("headUrl", "头像地址为空"));
            return null;
        });
    }

    /** The login page's account, a phone number or a registered ID number, as the account's phone number. */
    private static String accountMobile(Accounts a, String account) {
        if (account != null && account.trim().matches("\\d{17}[\\dXx]|\\d{15}")) {
            JsonObject u = a.byCertNo(account.trim());
            if (u == null) throw fail("该身份证号未注册");
            return Store.text(u, "mobile");
        }
        return Accounts.checkMobile(account);
    }

    private static String passwordLogin(Accounts a, Req r, JsonObject u) {
        String plain = a.decrypt(r.str("password"));
        if (u == null || !Accounts.passwordMatches(u, plain)) throw fail("账号或密码错误");
        String deviceId = r.str("deviceId");
        if (!a.knownDevice(u, deviceId)) {
            // a new device proves itself with an SMS code to the account's number
            String code = r.str("verifyCode");
            if (code == null || code.isEmpty()) throw fail("首次在该设备登录，请输入短信验证码");
            a.checkSms(Store.text(u, "mobile"), code, false);
        }
        return a.login(u, deviceId);
    }

    private static void bindThird(Accounts a, JsonObject u, Req r) {
        String thirdId = r.str("thirdId");
        if (thirdId != null && !thirdId.isEmpty()) a.bindThird(u, thirdId, r.str("applicationId", "2"));
    }
}
