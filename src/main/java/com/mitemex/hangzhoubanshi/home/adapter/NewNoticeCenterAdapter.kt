/*
 * Binds a list of NoticeBean notices to nine row layouts chosen by itemType, and makes each row's
 * tap mark the notice read, act on it and log the open. convert sets the time on every row and
 * then fills fields for that type. Most types call handleRedPoint, which checks GreenDao Message
 * rows to decide whether the unread dot shows. A tap runs readMsg, which hides the dot and saves
 * isRead, then calls the listener from initListener, navigates (type 3 hands the notice to the
 * listener instead) and calls reportNoticeOpen. Types 3, 5 and 6 turn item.data back into JSON and
 * parse it into small holder classes; "key&&value" strings are split into two lists shown by
 * nested RecyclerViews.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.mitemex.h5container.utils.Log
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.autoJump
import com.mitemex.hangzhoubanshi.domain.bean.NoticeBean
import com.mitemex.hangzhoubanshi.other.greenDao.GreenDB
import com.mitemex.hangzhoubanshi.other.greenDao.Message
import com.mitemex.hangzhoubanshi.tool.jump.LinkParam
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.GlideImageLoader
import com.mitemex.hangzhoubanshi.tool.utils.ImageUtils
import com.mitemex.hangzhoubanshi.tool.utils.TimeUtil
import com.hzydbs.MessageDao
import java.io.Serializable

class NewNoticeCenterAdapter(dataList: MutableList<NoticeBean>) : BaseMultiItemQuickAdapter<NoticeBean, BaseViewHolder>(dataList) {
    /**
     * Shared Gson used to turn item.data into JSON and parse it back; type 3 makes a new Gson for
     * its parse step but still uses this one to serialize.
     */
    var gson = Gson()
    /**
     * Stays null until initListener runs; every call uses ?., so taps before that still mark the
     * row read and navigate but skip the callbacks.
     */
    private var appointmentListener: AppointmentListener? = null

    /**
     * Maps itemType values 1 to 9 to their layouts; convert's when branches on the same nine
     * values, and any other type only gets its time text set.
     */
    init {
        addItemType(1, R.layout.item_new_notice_center1)
        addItemType(2, R.layout.item_new_notice_center2)
        addItemType(3, R.layout.item_new_notice_center3)
        addItemType(4, R.layout.item_new_notice_center4)
        addItemType(5, R.layout.item_new_notice_center5)
        addItemType(6, R.layout.item_new_notice_center6)
        addItemType(7, R.layout.item_new_notice_center7)
        addItemType(8, R.layout.item_new_notice_center8)
        addItemType(9, R.layout.item_new_notice_center9)
    }

    /**
     * 接口
     */
    interface AppointmentListener {
        /**
         * Called with the notice's pushId on every row tap, right after readMsg.
         */
        fun readNotice(pushId: Long)
        /**
         * Called only from type 3 rows whose parsed arr is non-empty, in place of navigation.
         */
        fun showAppointmentDefault(noticeBean: NoticeBean)
    }

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    fun initListener(listener: AppointmentListener) {
        appointmentListener = listener
    }

    /**
     * Returns early on a null holder or item; otherwise it sets the friendly time before
     * branching, so the time view is looked up in every layout.
     */
    override fun convert(helper: BaseViewHolder?, item: NoticeBean?) {
        if (helper == null || item == null) {
            return
        }
        val timeStr = TimeUtil.friendlyTime(item.pushTime)
        helper.itemView.findViewById<TextView>(R.id.tv_notice_time).text = timeStr
        when (item.itemType) {
            //系统消息
            1 -> {
                helper.itemView.findViewById<TextView>(R.id.item_tv_notice_title).text = "系统通知"
                //处理红点显示逻辑
                handleRedPoint(item, helper)
                // The picture is shown only for a non-empty pictureUrl; otherwise it is hidden so
                // a recycled row does not keep the previous notice's image.
                if (!TextUtils.isEmpty(item.pictureUrl) && item.pictureUrl != "") {
                    helper.itemView.findViewById<ImageView>(R.id.item_iv_notice_picture).visibility = View.VISIBLE
                    ImageUtils.loadUrl(
                        mContext,
                        item.pictureUrl,
                        R.mipmap.img_system,
                        helper.itemView.findViewById<ImageView>(R.id.item_iv_notice_picture)
                    )
                } else {
                    helper.itemView.findViewById<ImageView>(R.id.item_iv_notice_picture).visibility = View.GONE
                }
                helper.itemView.findViewById<TextView>(R.id.item_tv_notice_content).text = item.content
                helper.itemView.findViewById<LinearLayout>(R.id.ll_notice_center).setOnClickListener {
                    readMsg(item, it)
                    this.appointmentListener?.readNotice(item.pushId)
                    // The jump target is not passed to toNoticeDetail, which only gets the
                    // context; it is first stored with saveNoticeParam, so that call must come
                    // before the navigation.
                    val param = LinkParam()
                    param.jumpUrl = item.httpUrl
                    param.isCityBrain = item.isCityBrain
                    param.applicationName = "通知消息"
                    param.authOfApp = "${item.auth}"
                    LinkUtils.saveNoticeParam(param)
                    LinkUtils.toNoticeDetail(mContext)
                    reportNoticeOpen(item.pushSerialNo)
                }

            }
            //普通消息
            2 -> {
                helper.itemView.findViewById<TextView>(R.id.item_tv_notice_type_name).text = item.title
                //处理红点显示逻辑
                handleRedPoint(item, helper)
                helper.itemView.findViewById<TextView>(R.id.item_tv_notice_title).text = item.content
                helper.itemView.findViewById<LinearLayout>(R.id.ll_notice_center).setOnClickListener {
                    readMsg(item, it)
                    this.appointmentListener?.readNotice(item.pushId)
                    autoJump(mContext, item.httpUrl)
                    reportNoticeOpen(item.pushSerialNo)
                }

            }
            //预约两个字段
            3 -> {
                helper.itemView.findViewById<TextView>(R.id.item_tv_notice_type_name).text = item.title
                //处理红点显示逻辑
                handleRedPoint(item, helper)
                // item.data is serialized and parsed again so that a generically decoded value can
                // be read as the typed Appointment class.
                val appointment = Gson().fromJson(gson.toJson(item.data), Appointment::class.java)
                if (appointment != null && appointment.arr?.isNotEmpty() == true) {
                    val key = arrayListOf<String>()
                    val value = arrayListOf<String>()
                    val temp = appointment.arr
                    // Each entry is split on "&&"; part 0 goes to key and part 1 to value at the
                    // same index, so the two nested lists line up row by row. For example "A&&B"
                    // gives key A and value B, and any third part such as C in "A&&B&&C" is
                    // dropped.
                    for (i in 0..temp.size - 1) {
                        val strs = appointment.arr[i].split("&&")
                        key.add(strs[0])
                        value.add(strs[1])
                    }
                    helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_msg_key).layoutManager = LinearLayoutManager(mContext)
                    helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_msg_key).adapter = NoticeCenterMsgKeyAdapter(key, R.layout.item_notice_msg_key)
                    helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_msg_value).layoutManager = LinearLayoutManager(mContext)
                    helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_msg_value).adapter = NoticeCenterMsgKeyAdapter(value, R.layout.item_notice_msg_value)

                    helper.itemView.findViewById<LinearLayout>(R.id.ll_notice_center).setOnClickListener {
                        readMsg(item, it)
                        this.appointmentListener?.readNotice(item.pushId)
                        this.appointmentListener?.showAppointmentDefault(item)
                        reportNoticeOpen(item.pushSerialNo)
                    }
                } else {
                    // With no entries the nested adapters and the click listener are cleared, so a
                    // recycled row neither shows nor reacts to an earlier notice's data.
                    helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_msg_key).adapter = null
                    helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_msg_value).adapter = null
                    helper.itemView.findViewById<LinearLayout>(R.id.ll_notice_center).setOnClickListener(null)
                }
            }
            //包含跳转链接的消息
            4 -> {
                helper.itemView.findViewById<TextView>(R.id.item_tv_notice_type_name).text = item.title
                //处理红点显示逻辑
                handleRedPoint(item, helper)
                helper.itemView.findViewById<TextView>(R.id.item_tv_notice_title).text = item.content
                helper.itemView.findViewById<LinearLayout>(R.id.ll_notice_center).setOnClickListener {
                    readMsg(item, it)
                    this.appointmentListener?.readNotice(item.pushId)
                    autoJump(mContext, item.httpUrl)
                    reportNoticeOpen(item.pushSerialNo)
                }
            }
            //包含金额的通知
            5 -> {
                helper.itemView.findViewById<TextView>(R.id.item_tv_notice_type_name).text = item.title
                //处理红点显示逻辑
                handleRedPoint(item, helper)
                // The parsed amount becomes the headline text, falling back to "" when parsing
                // yields null; the title is repeated in the content line.
                val am = gson.fromJson(gson.toJson(item.data), Amount::class.java)
                helper.itemView.findViewById<TextView>(R.id.item_tv_notice_title).text = am?.amount ?: ""
                helper.itemView.findViewById<TextView>(R.id.item_tv_notice_content).text = item.title
                helper.itemView.findViewById<LinearLayout>(R.id.ll_notice_center).setOnClickListener {
                    readMsg(item, it)
                    this.appointmentListener?.readNotice(item.pushId)
                    autoJump(mContext, item.httpUrl)
                    reportNoticeOpen(item.pushSerialNo)
                }
            }
            //挂号密码及自定义key-value
            6 -> {
                helper.itemView.findViewById<TextView>(R.id.item_tv_notice_type_name).text = item.title
                // This sets the dot from the in-memory readStatus; handleRedPoint below runs after
                // it and overrides it whenever its database query succeeds.
                if (item.readStatus == 0) {
                    helper.itemView.findViewById<ImageView>(R.id.item_iv_notice_readStatus).visibility = View.VISIBLE
                } else {
                    helper.itemView.findViewById<ImageView>(R.id.item_iv_notice_readStatus).visibility = View.GONE
                }
                Log.d("item.data", gson.toJson(item.data).toString())
                //处理红点显示逻辑
                handleRedPoint(item, helper)
                // Only the "就诊时间" and "预约医院" entries are kept, and the "挂号密码" label with
                // appointPass is put at index 0 of both lists to keep them aligned. For example,
                // arr ["就诊时间&&T", "其他&&X", "预约医院&&H"] gives key ["挂号密码", "就诊时间", "预约医院"] and value
                // [pass, T, H].
                val appointment = gson.fromJson(gson.toJson(item.data), AppointMnet::class.java)
                val arr = appointment?.arr ?: arrayOf<String>()
                val key = formatArrayKey(arr)
                key.add(0, "挂号密码")
                val value = formatArrayValue(arr)
                value.add(0, appointment?.appointPass ?: "")
                helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_msg_key).layoutManager = LinearLayoutManager(mContext)
                helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_msg_key).adapter = NoticeCenterMsgKeyAdapter(key, R.layout.item_notice_msg_key)
                helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_msg_value).layoutManager = LinearLayoutManager(mContext)
                helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_msg_value).adapter = NoticeCenterMsgKeyAdapter(value, R.layout.item_notice_msg_value)

                helper.itemView.findViewById<LinearLayout>(R.id.ll_notice_center).setOnClickListener {
                    readMsg(item, it)
                    this.appointmentListener?.readNotice(item.pushId)
                    autoJump(mContext, item.httpUrl)
                    reportNoticeOpen(item.pushSerialNo)
                }
            }
            //最新上线
            7 -> {

                // Type 7 does not call handleRedPoint, so its dot depends only on the layout's
                // default and on readMsg after a tap.
                helper.itemView.findViewById<TextView>(R.id.item_tv_notice_title).text = "最新上线"
                helper.itemView.findViewById<LinearLayout>(R.id.ll_notice_center).setOnClickListener {
                    readMsg(item, it)
                    this.appointmentListener?.readNotice(item.pushId)
                    val param = LinkParam()
                    param.jumpUrl = item.httpUrl
                    param.isCityBrain = item.isCityBrain
                    param.applicationName = "通知消息"
                    param.authOfApp = "${item.auth}"
                    LinkUtils.saveNoticeParam(param)
                    LinkUtils.toNoticeDetail(mContext)
                    reportNoticeOpen(item.pushSerialNo)
                }
            }
            //以data作为标题的消息
            8 -> {
                //处理红点显示逻辑
                handleRedPoint(item, helper)
                // item.data goes through a string template, so its toString text becomes the
                // title.
                val cardStr = item.data
                helper.itemView.findViewById<TextView>(R.id.item_tv_notice_title).text = "$cardStr"
                //点击消息
                helper.itemView.findViewById<LinearLayout>(R.id.ll_notice_center).setOnClickListener {
                    readMsg(item, it)
                    this.appointmentListener?.readNotice(item.pushId)
                    autoJump(mContext, item.httpUrl)
                    reportNoticeOpen(item.pushSerialNo)
                }
            }
            //带关注图片的消息
            9 -> {

                //处理红点显示逻辑
                handleRedPoint(item, helper)
                helper.itemView.findViewById<TextView>(R.id.item_tv_notice_title).text = item.title

                // Only null hides the image; any non-null pictureUrl, even an empty one, is handed
                // to GlideImageLoader.
                if (item.pictureUrl != null) {
                    helper.itemView.findViewById<ImageView>(R.id.img_follow).visibility = View.VISIBLE
                    GlideImageLoader.loadImage(mContext, item.pictureUrl, helper.itemView.findViewById<ImageView>(R.id.img_follow))
                } else {
                    helper.itemView.findViewById<ImageView>(R.id.img_follow).visibility = View.GONE
                }

                helper.itemView.findViewById<LinearLayout>(R.id.ll_notice_center).setOnClickListener {
                    readMsg(item, it)
                    this.appointmentListener?.readNotice(item.pushId)
                    autoJump(mContext, item.httpUrl)
                    reportNoticeOpen(item.pushSerialNo)
                }
            }
            else -> {

            }
        }
    }

    /**
     * Keeps the label part of entries whose label and value are both non-empty and whose label is
     * one of the two accepted ones; formatArrayValue uses the same test, so change both together
     * or the key and value lists drift apart.
     */
    private fun formatArrayKey(array: Array<String>): ArrayList<String> {
        val list = ArrayList<String>()
        array.forEach {
            val arr = it.split("&&")
            if (arr[0] != "" && arr[1] != "") {
                if (arr[0] == "就诊时间" || arr[0] == "预约医院") {
                    list.add(arr[0])
                }
            }
        }
        return list
    }

    /**
     * Returns the value part under exactly the same filter as formatArrayKey, so index i here
     * pairs with index i there.
     */
    private fun formatArrayValue(array: Array<String>): ArrayList<String> {
        val list = ArrayList<String>()
        array.forEach {
            val arr = it.split("&&")
            if (arr[0] != "" && arr[1] != "") {
                if (arr[0] == "就诊时间" || arr[0] == "预约医院") {
                    list.add(arr[1])
                }
            }
        }
        return list
    }

    /**
     * Builds a label-to-value map from "&&" entries; when labels repeat, the later entry replaces
     * the earlier one.
     */
    private fun formatArrayToMap(array: Array<String>): Map<String, String> {
        val map = mutableMapOf<String, String>()
        array.forEach {
            val arr = it.split("&&")
            map[arr[0]] = arr[1]
        }
        return map
    }

    /**
     * Gson fills these holders by field name, so arr, amount and appointPass must match the keys
     * inside item.data.
     */
    inner class Appointment : Serializable {
        var arr = arrayOf<String>()
    }

    inner class Amount : Serializable {
        var arr = arrayOf<String>()
        var amount = ""
    }

    inner class AppointMnet : Serializable {
        var arr = arrayOf<String>()
        var appointPass = ""
    }

    //处理消息的读取状态
    private fun readMsg(item: NoticeBean, view: View) {
        view.findViewById<ImageView>(R.id.item_iv_notice_readStatus).visibility = View.INVISIBLE
        try {
            val messageDao = GreenDB.getSessionSync().messageDao
            // A null userId matches rows stored without one. The row is only marked read when a
            // matching row exists; more than one match makes unique() throw, the catch absorbs it,
            // and the row stays unread.
            val ques = messageDao.queryBuilder().where(MessageDao.Properties.PushId.eq(item.pushId), item.userId?.let { MessageDao.Properties.UserId.eq(it) } ?: MessageDao.Properties.UserId.isNull)
            // Counting first means unique() only runs when at least one row matches;
            // item.readStatus is set to 1 in memory only in that case.
            if (ques.count() != 0L) {
                item.readStatus = 1
                val msg = ques.build().unique() as Message
                msg.isRead = true
                messageDao.update(msg)
            }
        } catch (e: Exception) {

        }
    }

    //处理红点显示逻辑
    private fun handleRedPoint(item: NoticeBean, helper: BaseViewHolder) {
        // Counts rows for this pushId and user that are either read or past validTime; the where
        // and whereOr conditions are combined with AND. The dot shows only when that count is 0,
        // which also happens when no row exists. For example, an unread row with a future
        // validTime gives 0 and the dot shows, while the same row after validTime gives 1 and the
        // dot is hidden. If the query throws, the visibility stays as it was.
        try {
            val messageDao = GreenDB.getSessionSync().messageDao
            val list = messageDao.queryBuilder().where(MessageDao.Properties.PushId.eq(item.pushId), item.userId?.let { MessageDao.Properties.UserId.eq(it) } ?: MessageDao.Properties.UserId.isNull)
                .whereOr(MessageDao.Properties.IsRead.eq(true), MessageDao.Properties.ValidTime.lt(System.currentTimeMillis())).count()

            helper.setVisible(R.id.item_iv_notice_readStatus, list == 0L)
        } catch (e: Exception) {

        }
    }

    /**
     * Callers pass pushSerialNo as pushId; the event also carries the current time in milliseconds
     * and the fixed pushType and tab strings, and is tracked under "push".
     */
    private fun reportNoticeOpen(pushId: String) {
        val param = mutableMapOf<String, String>()
        param.put("logDateTime", "${System.currentTimeMillis()}")
        param.put("pushId", pushId)
        param.put("pushType", "3")
        param.put("tab", "99")
        StatisticAPI.track("push", param)
    }
}
