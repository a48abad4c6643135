/*
 * Serializable record of a file name, URL and download URL, each starting empty.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class UploadService : Serializable{
    var fileName = ""
    var url = ""

    var downloadUrl = ""
}
