/*
 * Holds two helpers. One encrypts a string with DES in ECB mode and returns the ciphertext as
 * one-line Base64. The other decodes a Base64 image string, writes the bytes to a file in the app
 * cache and returns the file's path.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.util.Base64
import com.mitemex.hangzhoubanshi.App
import java.io.File
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

object Base64Utils {

    /**
     * DES 加密后以 Base64 输出
     *
     * @param data    明文
     * @param charset 明文与密钥的字符集
     * @param key     DES 密钥（至少 8 字节）
     */
    fun encrypt(data: String, charset: Charset, key: String): String {
        // DESKeySpec uses the first 8 bytes of the key in the given charset. It throws when there
        // are fewer, so a short key fails here rather than being padded.
        val secretKey = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(key.toByteArray(charset)))
        val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        // PKCS5 padding rounds the input up to the next multiple of 8 bytes. NO_WRAP keeps the
        // Base64 on one line.
        return Base64.encodeToString(cipher.doFinal(data.toByteArray(charset)), Base64.NO_WRAP)
    }

    /**
     * 把 Base64 图片（可带 data:image/...;base64, 前缀）保存到缓存目录
     *
     * @return 图片文件路径，解码失败时为 null
     */
    fun GenerateImage(imgStr: String?): String? {
        if (imgStr.isNullOrEmpty()) return null
        // Without a "base64," marker, the whole string is decoded.
        val data = imgStr.substringAfter("base64,")
        return try {
            // Invalid Base64 throws IllegalArgumentException, which is caught below to return
            // null.
            val bytes = Base64.decode(data, Base64.DEFAULT)
            // The name comes from the hash of the encoded text, so the same image maps to the same
            // file and overwrites it. A negative hash gives a name with a minus sign.
            val file = File(App.instance.cacheDir, "base64_" + data.hashCode().toString(16) + ".png")
            file.writeBytes(bytes)
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
