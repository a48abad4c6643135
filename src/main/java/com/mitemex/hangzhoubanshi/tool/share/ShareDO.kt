package com.mitemex.hangzhoubanshi.tool.share

/**
 * A default instance, with every field "", is what ShareAPI stores when there is nothing to share.
 */
data class ShareDO(
    var channelId: String? = "",//渠道id

    var channelType: String? = "",//渠道类型：3：城管通资讯

    var isShareable: String? = "",//是否支持分享	1：支持

    var shareTitle: String? = "",//分享标题

    var shareUrl: String? = "",//分享链接

    var shareDesc: String? = "",//分享描述

    var sharePictureUrl: String? = "",//分享图片地址

    var openType: String? = "",//打开方式

    var wechatUrl: String? = ""
)
