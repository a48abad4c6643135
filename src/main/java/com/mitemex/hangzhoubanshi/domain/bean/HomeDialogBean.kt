package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * The home-page ad dialog. It is shown only when status is "0"; type "0" is image only, any
 * other type adds the button (btnObj) and the HTML content.
 */
class HomeDialogBean : Serializable {
    var status: String? = null
    var type: String? = null
    var imgUrl: String? = null
    var imgRedirectUrl: String = ""
    var content: String? = null
    var btnObj: BtnObj = BtnObj()

    class BtnObj : Serializable {
        var content: String = ""
        var bgColor: String = ""
        var fontColor: String = ""
        var fontSize: String = ""
    }
}
