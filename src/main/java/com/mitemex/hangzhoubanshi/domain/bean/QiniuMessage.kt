/*
 * Holds an upload URL and token, both null until assigned.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class QiniuMessage : Serializable {

    var url: String? = null
    var uploadToken: String? = null
}
