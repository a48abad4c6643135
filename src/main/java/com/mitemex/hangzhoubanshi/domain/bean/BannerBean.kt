/*
 * Banner record that is not Serializable. Its text fields default to empty strings, while configId
 * and the create and modify fields are untyped Any? values.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class BannerBean {
    var configId: Any? = null
    var createTime: Any? = null
    var modifiedPerson: Any? = null
    var modifyTime: Any? = null
    var bannerId: Int = 0
    var orderNo: Int = 0

    var redirectUrl: String = ""
    var bannerSize: String = ""
    var bannerUrl: String = ""
    var bannerName: String = ""
    var status: String = ""

    var component: String = ""
}
