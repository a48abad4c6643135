/*
 * Maps the extension of a file name to a MIME type from a fixed table, comparing
 * case-insensitively. When nothing matches, it falls back to the wildcard type.
 */
package com.mitemex.hangzhoubanshi.tool.helper

import java.io.File
import java.util.Locale

/**
 * Picks the MIME type to open a downloaded file with, from its extension.
 */
object OpenFilesHelper {

    /**
     * Keys are lowercase and have no dot. getMIMEType lowercases the extension with Locale.ROOT
     * before the lookup, so any new key must be lowercase too.
     */
    private val MIME_TYPES = mapOf(
        "doc" to "application/msword",
        "docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "xls" to "application/vnd.ms-excel",
        "xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "ppt" to "application/vnd.ms-powerpoint",
        "pptx" to "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "pdf" to "application/pdf",
        "wps" to "application/vnd.ms-works",
        "txt" to "text/plain",
        "rtf" to "application/rtf",
        "htm" to "text/html",
        "html" to "text/html",
        "xml" to "text/xml",
        "zip" to "application/zip",
        "rar" to "application/x-rar-compressed",
        "apk" to "application/vnd.android.package-archive",
        "jpg" to "image/jpeg",
        "jpeg" to "image/jpeg",
        "png" to "image/png",
        "gif" to "image/gif",
        "bmp" to "image/bmp",
        "mp3" to "audio/mpeg",
        "wav" to "audio/x-wav",
        "mp4" to "video/mp4",
        "3gp" to "video/3gpp",
        "avi" to "video/x-msvideo"
    )

    /**
     * The MIME type for the file's extension, or any type when the extension is missing or unknown.
     */
    @JvmStatic
    fun getMIMEType(file: File): String {
        val name = file.name
        val dot = name.lastIndexOf('.')
        if (dot < 0 || dot == name.length - 1) return "*/*"
        // Report.PDF becomes pdf here and gives application/pdf.
        return MIME_TYPES[name.substring(dot + 1).lowercase(Locale.ROOT)] ?: "*/*"
    }
}
