package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * 顶部入口服务 配置
 */
class JtempletConfigRListBean : Serializable {
    var bl: String?=null // 不接受跳转  value：0 暂定
    /**
     * Typed Any?, so Java serialization of this bean throws if the held value isn't Serializable.
     */
    var dept: Any? = null
    var iconUrl: String? =null // icon 图标
    var id: Int = 0
    var jumpUrl: String? = null  // 跳转地址
    var name: String? = null // 入口名称
    var rx: String? = null // 需要登陆  0 不需要，1需要
    var type: Int = 0   // 后台换成当前入口类型  1-系统应用  2-我的应用 4-我的入口  5顶部入口 10-001固定入口
    var yy: String? = null // 可点击  0 可点击 1暂定
    var zx: String? = null // 不需要跳转   0 不需要 1需要
    var status: Int? = 0
}
