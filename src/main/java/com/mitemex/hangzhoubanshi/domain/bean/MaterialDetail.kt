package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * One line of a material's details. type "2" is a downloadable file (filename, downloadUrl);
 * other types show value as text. order tells which line it is (order "2": the copy/count note).
 */
class MaterialDetail : Serializable {
    var name: String? = null
    var type: String? = null
    var value: String? = null
    var order: String? = null
    var filename: String? = null
    var downloadUrl: String? = null
}
