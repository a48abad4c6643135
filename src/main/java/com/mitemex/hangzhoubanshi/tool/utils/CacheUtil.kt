/*
 * Measures and empties the app's internal cache directory and, when one exists, its external cache
 * directory. getTotalCacheSize sums both trees recursively and formats the byte count in binary
 * units. clearAllCache deletes the contents of both but keeps the directories themselves.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.content.Context
import java.io.File
import java.math.BigDecimal

/**
 * 应用缓存（内部与外部缓存目录）的大小与清理
 */
object CacheUtil {

    fun getTotalCacheSize(context: Context): String {
        var size = getFolderSize(context.cacheDir)
        // externalCacheDir is null when external storage is not available, and then only the
        // internal cache counts.
        context.externalCacheDir?.let { size += getFolderSize(it) }
        return getFormatSize(size.toDouble())
    }

    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        context.externalCacheDir?.let { deleteDir(it) }
    }

    /**
     * 删除目录下的内容，目录本身保留
     */
    private fun deleteDir(dir: File) {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun getFolderSize(file: File): Long {
        if (!file.exists()) return 0
        if (file.isFile) return file.length()
        var size = 0L
        // listFiles returns null for an unreadable directory, which then adds nothing to the
        // total.
        file.listFiles()?.forEach { size += getFolderSize(it) }
        return size
    }

    /**
     * 格式化大小，不足 1KB 显示 0K
     */
    private fun getFormatSize(size: Double): String {
        // Each step divides by 1024 and stops at the first unit whose value is below 1024. So 1536
        // bytes is 1.5 KB and prints 1.50KB, while anything under 1024 bytes prints 0K.
        val kiloByte = size / 1024
        if (kiloByte < 1) return "0K"
        val megaByte = kiloByte / 1024
        if (megaByte < 1) return scale(kiloByte) + "KB"
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) return scale(megaByte) + "MB"
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) return scale(gigaByte) + "GB"
        return scale(teraBytes) + "TB"
    }

    private fun scale(value: Double): String {
        // Rounds half up to two decimals. toPlainString avoids exponent notation.
        return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
    }
}
