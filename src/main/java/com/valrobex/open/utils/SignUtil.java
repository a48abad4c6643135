/*
 * Builds request signatures from name/value pairs and a secret. getTimestamp gives the current
 * time in milliseconds as text.
 */
package com.valrobex.open.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 请求签名：参数按名字排序拼成 name=value&...，末尾接上密钥，取MD5的小写十六进制。
 */
public class SignUtil {

    public static class Param {
        final String name;
        final String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String sign(List<Param> params, String secret) {
        // Sorting a copy leaves the caller's list untouched. The order is case-sensitive ("Z"
        // comes before "a"), and equal names keep their input order.
        List<Param> sorted = new ArrayList<>(params);
        Collections.sort(sorted, (p1, p2) -> p1.name.compareTo(p2.name));
        StringBuilder sb = new StringBuilder();
        for (Param p : sorted) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(p.name).append('=').append(p.value == null ? "" : p.value);
        }
        // The secret follows the last value with no separator, so a=1, b=2 and secret k sign the
        // text a=1&b=2k.
        sb.append(secret == null ? "" : secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, 32 characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
