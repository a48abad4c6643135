package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * An app's jump address and its auth level ("1".."3") for the current channel.
 */
class AuthByAppIdAndChannelBean : Serializable {
    var jumpUrl: String? = null
    var applicationAuth: String? = null
}
