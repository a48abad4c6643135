package com.mitemex.hangzhoubanshi.home.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.AdministrationBean
import com.mitemex.hangzhoubanshi.domain.bean.NoticeBean
import com.mitemex.hangzhoubanshi.home.adapter.NewNoticeCenterAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.other.greenDao.GreenDB
import com.mitemex.hangzhoubanshi.other.greenDao.Message
import com.mitemex.hangzhoubanshi.pages.appoint.ActivateAppointmentActivity
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils
import com.mitemex.hangzhoubanshi.tool.jump.JumpParam
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.jump.LinkParam
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.views.MyRefreshFooter
import com.hzydbs.MessageDao
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.Serializable

class NewNoticeCenterActivity : BlackBaseActivity() {

    companion object {

        const val KEY_APPOINTMENT_DEFAULT = "KEY_APPOINTMENT_DEFAULT"

        const val LOC_KEY_DEFAULT = "0"

        fun start(context: Context, locKey: String = LOC_KEY_DEFAULT) {
            if (App.instance.isLogin) {
                val intent = Intent(context, NewNoticeCenterActivity::class.java)
                intent.putExtra("loc-key", locKey)
                context.startActivity(intent)
            } else {
                NewLoginActivity.showLogin(context)
            }
            // Runs on both branches and casts context to Activity, so callers must pass an
            // Activity or this throws ClassCastException.
            BaseActivity.pageStartAnim(context as Activity)
        }

        /**
         * Starts the notice center first and then the linked page, so the linked page opens on top
         * and going back lands in the list.
         */
        fun startByNotification(
            context: Context,
            url: String,
            locKey: String = LOC_KEY_DEFAULT,
            isCityBrain: Boolean
        ) {
            val intent = Intent(context, NewNoticeCenterActivity::class.java)
            intent.putExtra("loc-key", locKey)
            context.startActivity(intent)
            val param = JumpParam()
            param.jumpUrl = url
            if (isCityBrain){
                param.isCityBrain = 1
            }else{
                param.isCityBrain = 0
            }
            JumpUtils.toPage(context, param)
        }

        /**
         * Checks only the first 10 notices. A null or empty page, or a failed request, leaves the
         * saved flag and listener untouched.
         */
        fun refreshRedPoint(activity: FragmentActivity?, listener: RedPointListener? = null) {
            val map = HashMap<String, Any>()
            map["pageNum"] = 1
            map["pageSize"] = 10
            ApiTrueClient.getInstance().service
                .getNoticeCenterList(ApiRequest.getRequestBody(map))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<List<NoticeBean>>(activity) {
                    override fun success(data: List<NoticeBean>?) {
                        if (!data.isNullOrEmpty()) {
                            handleRedPoint(data, listener)
                        }
                    }

                    override fun failure(apiError: ApiError) {

                    }
                })
        }

        /**
         * Syncs the local read-state table with one page of notices and decides whether the red
         * point shows. Rows are keyed by pushId plus userId. The point shows when at least one
         * notice is both unread and not yet past its validTime. On any exception the change is
         * only logged, and the saved flag and listener are left untouched.
         */
        fun handleRedPoint(data: List<NoticeBean>, listener: RedPointListener? = null) {
            val messageDao = GreenDB.getSessionSync().messageDao
            val mList: MutableList<Message> = ArrayList()
            try {
                // Number of messages that are still unread and not expired
                var falseCount = 0L
                for (item in data) {
                    val messageQueryBuilder = messageDao.queryBuilder()
                        .where(
                            MessageDao.Properties.PushId.eq(item.pushId),
                            item.userId?.let { MessageDao.Properties.UserId.eq(it) } ?: MessageDao.Properties.UserId.isNull
                        )
                    if (messageQueryBuilder.count() == 0L) {
                        val message = Message()
                        // A notice first seen after its validTime is stored as already read, so it
                        // never lights the red point.
                        if (item.validTime < System.currentTimeMillis()) {
                            message.pushId = item.pushId
                            message.userId = item.userId
                            message.isRead = true
                            message.validTime = item.validTime
                        } else {
                            message.pushId = item.pushId
                            message.userId = item.userId
                            message.isRead = false
                            message.validTime = item.validTime
                            ++falseCount
                        }
                        mList.add(message)
                    } else {
                        // whereOr is added to the pushId/userId builder, so this counts stored
                        // rows for this notice that are read or expired. Zero means the notice is
                        // still unread and valid.
                        val trueCount = messageQueryBuilder
                            .whereOr(
                                MessageDao.Properties.IsRead.eq(true),
                                MessageDao.Properties.ValidTime.lt(System.currentTimeMillis())
                            )
                            .count()
                        if (trueCount == 0L) {
                            ++falseCount
                        }
                    }
                }
                // All new rows are written in one transaction after the loop, so rows for notices
                // counted above are not yet in the table while the loop runs.
                messageDao.insertOrReplaceInTx(mList)
                if (falseCount > 0) {
                    SPUtils.saveBoolean("isShowRedPoint", true)
                    listener?.onShowRedPoint(data)
                } else {
                    SPUtils.saveBoolean("isShowRedPoint", false)
                    listener?.onHideRedPoint(data)
                }
            } catch (e: Exception) {
                Log.w("handleRedPoint", e.message, e)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_new_notice_center

    private val noticeList = mutableListOf<NoticeBean>()

    private var pageNum = 0

    private lateinit var noticeAdapter: NewNoticeCenterAdapter

    private lateinit var layoutManager: LinearLayoutManager

    override fun initWindow() {
        initView()
        initData()
    }

    private fun initView() {

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<ConstraintLayout>(R.id.cl_top_notice).visibility = View.GONE

        // Pull-to-refresh is off. The list grows only through load-more paging.
        findViewById<SmartRefreshLayout>(R.id.srl_notice).setEnableRefresh(false)

        findViewById<SmartRefreshLayout>(R.id.srl_notice).setRefreshFooter(MyRefreshFooter(this))

        layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.rcv_notice).layoutManager = layoutManager

        findViewById<SmartRefreshLayout>(R.id.srl_notice).setOnLoadMoreListener {
            initNetData()
        }

        noticeAdapter = NewNoticeCenterAdapter(noticeList)

        noticeAdapter.initListener(object : NewNoticeCenterAdapter.AppointmentListener {
            override fun showAppointmentDefault(noticeBean: NoticeBean) {
                goAppointment(noticeBean)
            }

            override fun readNotice(pushId: Long) {
                readNoticeById(pushId)
            }

        })

        findViewById<RecyclerView>(R.id.rcv_notice).adapter = noticeAdapter

    }

    override fun onResume() {
        super.onResume()
        AuthUtils.handleOnResume(this)
    }

    private fun goAppointment(noticeBean: NoticeBean) {
        // The appointment id is the text after the last '/'. With no '/', lastIndexOf gives -1 and
        // the whole URL is used.
        val index = noticeBean.httpUrl.lastIndexOf("/")
        val appointmentId: String =
            noticeBean.httpUrl.substring(index + 1, noticeBean.httpUrl.length)
        val hashMap: MutableMap<String, Any> = HashMap()
        hashMap["id"] = appointmentId
        ApiTrueClient.getInstance().service.getAppointment(ApiRequest.getRequestBody(hashMap))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<AdministrationBean?>(this) {
                override fun failure(apiError: ApiError) {}
                override fun success(data: AdministrationBean?) {
                    val gson = Gson()
                    val response = gson.fromJson(gson.toJson(data), AdministrationBean::class.java) ?: return
                    // Status 1 opens the voucher screen, 2 and 3 open the default screen under
                    // KEY_APPOINTMENT_DEFAULT, and any other value opens activation.
                    when (response.status) {
                        1 -> {
                            val intent1 = Intent(
                                this@NewNoticeCenterActivity,
                                ReservationVouchersActivity::class.java
                            )
                            intent1.putExtra("extra_appointment", response as Serializable)
                            startActivity(intent1)
                        }
                        2 -> {
                            val intent2 = Intent(
                                this@NewNoticeCenterActivity,
                                AppointmentDefaultActivity::class.java
                            )
                            intent2.putExtra("KEY_APPOINTMENT_DEFAULT", response as Serializable)
                            startActivity(intent2)
                        }
                        3 -> {
                            val intent3 = Intent(
                                this@NewNoticeCenterActivity,
                                AppointmentDefaultActivity::class.java
                            )
                            intent3.putExtra("KEY_APPOINTMENT_DEFAULT", response as Serializable)
                            startActivity(intent3)
                        }
                        else -> {
                            val intent = Intent(
                                this@NewNoticeCenterActivity,
                                ActivateAppointmentActivity::class.java
                            )
                            intent.putExtra("extra_appointment", response as Serializable)
                            startActivity(intent)
                        }
                    }
                }
            })
    }

    private fun initData() {
        initTopNotice()
        initNetData()
    }

    private fun initTopNotice() {

        // Stays hidden unless the request returns at least one notice, and only the first one is
        // shown.
        findViewById<ConstraintLayout>(R.id.cl_top_notice).visibility = View.GONE

        val hashMap = HashMap<String, Any>()
        hashMap["pageNum"] = 1
        hashMap["pageSize"] = 0

        ApiTrueClient.getInstance().service.getNoticeList(ApiRequest.getRequestBody(hashMap))
            .compose(NetworkScheduler.compose())
            .safeSubscribe(object : ApiResponse<List<NoticeBean>>(this) {
                override fun failure(apiError: ApiError) {

                }

                override fun success(data: List<NoticeBean>?) {
                    if (!data.isNullOrEmpty()) {
                        showTopNotice(data[0])
                    }
                }

            })

    }

    fun showTopNotice(data: NoticeBean) {

        findViewById<ConstraintLayout>(R.id.cl_top_notice).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_top_notice_title).text = data.title

        findViewById<TextView>(R.id.tv_top_notice_desc).text = data.data.toString()

        findViewById<TextView>(R.id.tv_top_notice_default).setOnClickListener {
            // Tapping does nothing when httpUrl is empty.
            if (data.httpUrl.isNotEmpty()){
                val linkParam = LinkParam()
                linkParam.jumpUrl = data.httpUrl
                linkParam.isCityBrain = data.isCityBrain
                linkParam.applicationName = "通知消息"
                linkParam.authOfApp = data.auth.toString()
                // The parameters are saved before navigating because toNoticeDetail receives only
                // the context.
                LinkUtils.saveNoticeParam(linkParam)
                LinkUtils.toNoticeDetail(
                    this
                )
            }
        }

    }

    private fun initNetData() {
        // Incremented before the request, so the first call asks for page 1 and each load-more
        // asks for the next page.
        pageNum++
        val hashMap = HashMap<String, Any>()
        hashMap["pageNum"] = pageNum
        hashMap["pageSize"] = 10

        ApiTrueClient.getInstance().service
            .getNoticeCenterList(ApiRequest.getRequestBody(hashMap))
            .compose(NetworkScheduler.compose())
            .safeSubscribe(object : ApiResponse<List<NoticeBean>>(this) {
                // A failure is shown as an empty page, which ends load-more and finishes the
                // footer's loading state.
                override fun failure(apiError: ApiError) {
                    showNotice(emptyList())
                }

                override fun success(data: List<NoticeBean>?) {
                    if (data != null) {
                        // Every loaded page also updates the local read state; a later page may
                        // set the saved red-point flag but not clear one an earlier page set.
                        val showRedPoint = SPUtils.getBoolean("isShowRedPoint", false)
                        handleRedPoint(data)
                        if (pageNum > 1 && showRedPoint) SPUtils.saveBoolean("isShowRedPoint", true)
                        showNotice(data)
                    } else {
                        showNotice(emptyList())
                    }
                }

            })
    }

    fun showNotice(data: List<NoticeBean>) {

        // A page shorter than 10 items is taken as the last one. Load-more is never turned back on
        // afterwards.
        if (data.size < 10) {
            findViewById<SmartRefreshLayout>(R.id.srl_notice).setEnableLoadMore(false)
        }

        noticeList.addAll(data)

        noticeAdapter.notifyDataSetChanged()

        findViewById<SmartRefreshLayout>(R.id.srl_notice).finishLoadMore()

        val locKey: String? = intent.getStringExtra("loc-key")

        // Scrolls to the item whose pushSerialNo equals loc-key. i is its index in this page's
        // data. If several match, the last one's position wins.
        if (locKey != null) {
            data.indices.forEach { i ->
                if (data[i].pushSerialNo == locKey) {
                    findViewById<RecyclerView>(R.id.rcv_notice).scrollToPosition(noticeList.size - data.size + i)
                }
            }
        }

    }

    private fun readNoticeById(pushId: Long) {

        val hashMap = HashMap<String, Any>()

        hashMap["pushId"] = pushId

        ApiTrueClient.getInstance().service
            .updateReadStatus(ApiRequest.getRequestBody(hashMap))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun failure(apiError: ApiError) {

                }

                // The server result is ignored, and the local Message table is not updated here.
                override fun success(data: Any?) {
                }
            })

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Tells observers of "refresh_red_point" to recheck the red point after the user may have
        // read notices here.
        LiveEventBus.get<String>("refresh_red_point").post("")
        finish()
        pageFinishAnim(this)
    }

    /**
     * Both callbacks receive the same page of notices that was used to decide.
     */
    interface RedPointListener {
        fun onShowRedPoint(data: List<NoticeBean>)
        fun onHideRedPoint(data: List<NoticeBean>)
    }
}
