/*
 * Holds one topic's id, name and icon. topicId defaults to 0 and the other two to null.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class WorkTheme : Serializable { //Serializable 实现序列化和反序列化  可通过传输或Io进行传递

    var topicId: Int = 0
    var topicName: String? = null
    var topicIcon: String? = null
}
