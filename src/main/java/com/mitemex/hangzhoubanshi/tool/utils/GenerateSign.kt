/*
 * Builds a signed token from an API key, a secret and a validity window, adding a random number to
 * each token.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.util.Base64
import java.util.Random
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 旷视 FaceID 接口签名：HmacSHA1(原文, secret) 拼上原文后 Base64
 */
object GenerateSign {

    /**
     * @param currentTime 签名生效时间（秒）
     * @param expireTime  签名过期时间（秒）
     */
    fun appSign(apiKey: String, secret: String, currentTime: Long, expireTime: Long): String {
        val random = Math.abs(Random().nextInt())
        // The fields go in a, b, c, d order: key, expiry time, start time, random number.
        val plainText = String.format("a=%s&b=%d&c=%d&d=%d", apiKey, expireTime, currentTime, random)
        val plainBytes = plainText.toByteArray(Charsets.UTF_8)
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA1"))
        val hmac = mac.doFinal(plainBytes)
        // The result is the 20-byte HMAC-SHA1 digest followed by the plain text itself,
        // Base64-encoded on one line. The plain text rides along with the digest that covers it.
        return Base64.encodeToString(hmac + plainBytes, Base64.NO_WRAP)
    }
}
