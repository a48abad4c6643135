/*
 * Serializable record of a file's path, name, size and video length, visible only inside its
 * module.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class MMM : Serializable {
    internal var url: String? = null //文件路径
    internal var name:String? = null //文件名
    internal var size = 0L //文件大小
    internal var duration = 0L //视频时长
}
