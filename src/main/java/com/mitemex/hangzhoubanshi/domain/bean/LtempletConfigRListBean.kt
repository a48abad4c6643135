package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * 列表入口服务 配置: a list entry of a template. status 0 opens bl, status 2 is unavailable.
 */
class LtempletConfigRListBean : Serializable {
    var name: String? = null
    var dept: String? = null
    var bl: String? = null // 跳转地址
    var status: Int? = 0
}
