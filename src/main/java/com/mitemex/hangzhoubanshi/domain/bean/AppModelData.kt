/*
 * Mutable template record holding its stage list, button content and share settings, with
 * createTime and modifyTime kept as Long values defaulting to zero.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class AppModelData {
    var hasBtn: Int = 0
    var iconUrl: String = ""
    var id: Int = 0
    var remark: String = ""
    var templetId: String = ""
    var templetName: String = ""
    /**
     * This and btnContJson start null while every other field has a non-null default, so readers
     * of these two must null-check.
     */
    var stageList: List<StageBean>? = null
    var btnCont: String = ""
    var btnContJson: BtnContJson? = null
    var createTime: Long = 0
    var modifyTime: Long = 0
    var isShareable: String = ""
    var shareTitle: String = ""
    var sharePictureUrl: String = ""
    var shareUrl: String = ""
    var shareDesc: String = ""
}
