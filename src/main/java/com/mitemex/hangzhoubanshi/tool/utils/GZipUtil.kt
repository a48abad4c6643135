/*
 * Decompresses a whole gzip byte array in memory and decodes it as UTF-8. Input that is not gzip
 * throws an IOException from the stream.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream

object GZipUtil {

    /**
     * 解压 gzip 数据为 UTF-8 字符串
     */
    fun uncompressToString(bytes: ByteArray): String {
        GZIPInputStream(ByteArrayInputStream(bytes)).use {
            return String(it.readBytes(), Charsets.UTF_8)
        }
    }
}
