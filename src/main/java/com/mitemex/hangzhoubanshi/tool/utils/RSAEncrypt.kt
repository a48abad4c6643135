/*
 * Encrypts a string with an RSA public key given as Base64 X.509 text and returns the ciphertext
 * as Base64 on one line. It builds a new cipher and key object on every call.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA 公钥加密（RSA/ECB/PKCS1Padding），公钥为 Base64 编码的 X.509 格式
 */
object RSAEncrypt {

    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"

    /**
     * @param data      明文
     * @param publicKey Base64 编码的公钥
     * @return Base64 编码的密文；无公钥时为空串（调用方随后取公钥）
     */
    fun encryptWithPublicKey(data: String, publicKey: String): String {
        // An empty key returns "" before any cipher work, so callers must read "" as "not
        // encrypted".
        if (publicKey.isEmpty()) return ""
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey(publicKey))
        val encrypted = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }

    private fun loadPublicKey(publicKey: String): PublicKey {
        // Base64.DEFAULT accepts keys that contain line breaks. Malformed Base64, or bytes that
        // are not an X.509 RSA key, make decode or generatePublic throw.
        val keyBytes = Base64.decode(publicKey, Base64.DEFAULT)
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
    }
}
