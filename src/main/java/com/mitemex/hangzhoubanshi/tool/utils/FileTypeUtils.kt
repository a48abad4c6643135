/*
 * Decides from the ending of a path or URL alone whether it names an image file.
 */
package com.mitemex.hangzhoubanshi.tool.utils

/**
 * 文件类型判断
 */
object FileTypeUtils {

    /**
     * 判断是否为图片文件
     * @param filePath String 文件路径或URL
     * @return Boolean true为图片文件，false为非图片文件
     */
    fun isImage(filePath: String): Boolean {

        // The check is case-sensitive and lists only all-lowercase or all-uppercase suffixes, so
        // "x.Png" returns false. "x.png?w=1" also returns false when a query follows the
        // extension.
        if (filePath.endsWith(".png") || filePath.endsWith(".PNG")
            || filePath.endsWith(".JPG") || filePath.endsWith(".jpg")
            || filePath.endsWith(".jpeg") || filePath.endsWith(".JPEG")
            || filePath.endsWith(".webp") || filePath.endsWith(".WEBP")
            || filePath.endsWith(".bmp") || filePath.endsWith(".BMP") || filePath.endsWith(".HEIC")
            || filePath.endsWith(".heic") || filePath.endsWith(".gif")
            || filePath.endsWith(".GIF")
        ) {
            return true
        }
        return false
    }
}
