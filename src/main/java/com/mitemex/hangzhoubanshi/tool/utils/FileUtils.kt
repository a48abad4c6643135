/*
 * Creates a directory and any missing parents. A path that already exists, even as a file, is left
 * alone.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import java.io.File

object FileUtils {

    /**
     * 目录不存在时创建（含上级目录）
     */
    fun createDirFile(path: String) {
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }
}
