/*
 * Describes one downloaded file by its name, path, time, type code and the File object itself.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.File
import java.io.Serializable

/**
 * @ClassName  DownloadItem
 */
class DownloadItem : Serializable {
    var name: String = ""
    var path: String = ""
    var time: String = ""
    /**
     * Takes one of the TYPE_ codes below; the four-argument constructor never sets it, so it stays
     * 0, which is TYPE_UNKNOWN.
     */
    var type: Int = 0
    /**
     * Defaults to a File with an empty path, so the field is never null.
     */
    var file: File = File("") //文件本身

    constructor()

    constructor(name: String, path: String, time: String, file: File) {
        this.name = name
        this.path = path
        this.time = time
        this.file = file
    }

    companion object {
        val TYPE_UNKNOWN = 0
        val TYPE_PDF = 1
        val TYPE_TXT = 2
        val TYPE_HTML = 3
        val TYPE_DOCX = 4
        val TYPE_PPT = 5
        val TYPE_APK = 6
        val TYPE_IMG = 7
    }

}
