/*
 * Holds one message or notice entry for a multi-type list, where getItemType returns type so the
 * adapter can choose a layout from it. Most fields start with sample defaults that remain until
 * real values are assigned. toString reports the entry for logging.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/**
 * 消息
 */
class NoticeBean : MultiItemEntity, Serializable {
    var readStatus: Int = 0

    var noticeId = ""
    var noticeTime: Long = 0
    var uplineTime = 1565941903000L
    var isCityBrain: Int=0
    var noticeType = "item"
    var pushSerialNo = ""
    var userName = "demo_user"
    var noticeTitle = "1.3.4更新"
    var noticeSummary = "1.3.4更新摘要"
    var noticeContent = "1.3.4更新啦"
    var showUp: Int=0
    var downlineTime = 1566546707000L

    /**
     * 排序状态
     */
    var sortState: Void? = null
    var userMobile = "13800000000"
    var lastModifyTime = 1565941929000L
    var itemUrl = "banshi://appModel/17"

    /**
     * 置顶状态
     */
    var topState: Void? = null
    var status = "U"
    var createTime: Long = 0
    var modifyTime: Long = 0
    var pushId: Long = 0
    var validTime: Long = 1565858670000L

    var title = "维护公告1"

    var content = "任性维护公告1"

    var type: Int = 8

    var pushTime: Long = 1565858670000L
    var pictureUrl = ""
    var httpUrl = ""
    /**
     * Defaults to 8 through type, so an unchanged NoticeBean reports item type 8.
     */
    override fun getItemType(): Int = type

    var userId = "0"

    var twoType: Int = 3

    var auth: Int = 3

    /**
     * Typed Any?, so any payload fits; it starts as a string and toString prints whatever it
     * holds.
     */
    var data: Any? = "维护公告1摘要"


    /**
     * Lists every field except isCityBrain and auth, so changes to those two never show up in this
     * output.
     */
    override fun toString(): String {
        return "NoticeBean(noticeId='$noticeId', noticeTime=$noticeTime," +
                " uplineTime=$uplineTime, noticeType='$noticeType', pushSerialNo='$pushSerialNo'," +
                " userName='$userName', noticeTitle='$noticeTitle', " +
                "noticeSummary='$noticeSummary', noticeContent='$noticeContent', downlineTime=$downlineTime, sortState=$sortState, userMobile='$userMobile', lastModifyTime=$lastModifyTime, itemUrl='$itemUrl', topState=$topState, status='$status', createTime=$createTime, modifyTime=$modifyTime, pushId=$pushId, title='$title', content='$content', type=$type, pushTime=$pushTime, pictureUrl='$pictureUrl', httpUrl='$httpUrl', readStatus=$readStatus, userId='$userId', twoType=$twoType, showUp=$showUp, validTime=$validTime, data=$data)"
    }

}
