/*
 * Builds a horizontal row of action buttons for one Work entry and routes taps on them. bindView
 * adds guide, handle, appointment, consult and hotline WorkOperate entries, each only when the
 * item carries the matching data, gives them to WorkChildOpeAdapter and dispatches clicks by type
 * code. Handle, and appointments that are not http links, require login; such appointments also
 * need user level 3, otherwise a real-name dialog offers RealNameActivity. The handle action runs
 * checkCollect, which requests collections before jumping to the matter page.
 */
package com.mitemex.hangzhoubanshi.tool.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.ActivitySchemeManager
import com.mitemex.hangzhoubanshi.domain.bean.MineCollect
import com.mitemex.hangzhoubanshi.domain.bean.Work
import com.mitemex.hangzhoubanshi.domain.bean.WorkOperate
import com.mitemex.hangzhoubanshi.mine.activity.RealNameActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.utils.JavascriptUtils
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import com.mitemex.hangzhoubanshi.ui.activities.WorkDetailActivity
import com.mitemex.hangzhoubanshi.ui.adapters.WorkChildOpeAdapter

class ChildViewHolder(private val mContext: Context, private val view: View) : RecyclerView.ViewHolder(view) {

    private var recyclerView: RecyclerView? = null
    /**
     * Created on the first appointment tap that needs real-name checking and reused afterwards;
     * both of its buttons dismiss it.
     */
    var customDialog: CustomDialog? = null

    fun bindView(dataBean: Work, mPosition: Int) {
        // The RecyclerView is looked up and given a new horizontal layout manager on every bind,
        // so a recycled holder is fully reset.
        recyclerView = view.findViewById(R.id.recycler_view_ope)
        recyclerView!!.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // Entries are added in guide, handle, appointment, consult, hotline order and passed to
        // the adapter as built.
        val opeList = ArrayList<WorkOperate>()

        //指南
        if (dataBean.item != null && dataBean.item!!.itemType != "2") {
            // Shown when item exists and itemType is not "2"; url holds a drawable resource id,
            // and jumpUrl stays empty because a tap opens WorkDetailActivity instead.
            val operate = WorkOperate()
            operate.name = "指南"
            operate.type = 1
            operate.url = R.mipmap.icon_guide_blue
            operate.jumpUrl = ""
            opeList.add(operate)
        }
        //办理
        if (dataBean.item != null && dataBean.item!!.bl != null && dataBean.item!!.bl!!.isNotEmpty()) {
            // itemId and deptId are kept because checkCollect passes them to jumpToMatter.
            val operate = WorkOperate()
            operate.name = "办理"
            operate.type = 2
            operate.url = R.mipmap.icon_handle_blue
            operate.jumpUrl = dataBean.item!!.bl
            operate.itemId = dataBean.item!!.itemId
            operate.deptId = dataBean.item!!.deptId
            opeList.add(operate)
        }


        //预约
        if (dataBean.item != null && dataBean.item!!.yy != null && dataBean.item!!.yy!!.isNotEmpty()) {
            val operate = WorkOperate()
            operate.name = "预约"
            operate.type = 3
            operate.url = R.mipmap.icon_appointment_blue
            operate.jumpUrl = dataBean.item!!.yy
            opeList.add(operate)
        }

        //咨询
        if (dataBean.item != null && dataBean.item!!.zx != null && dataBean.item!!.zx!!.isNotEmpty()) {
            val operate = WorkOperate()
            operate.name = "咨询"
            operate.type = 4
            operate.url = R.mipmap.icon_consulting_blue
            // The zx value only decides whether the button appears; the link itself is built from
            // itemId.
            operate.jumpUrl = "https://app.citybrain.hangzhou.gov.cn/h5/#/complaintAddItem/${dataBean.item!!.itemId}"
            opeList.add(operate)
        }

        //热线
        if (dataBean.item != null && dataBean.item!!.linkTel != null && dataBean.item!!.linkTel!!.isNotEmpty()) {
            val operate = WorkOperate()
            operate.name = "热线"
            operate.type = 5
            operate.url = R.mipmap.icon_hotline_blue
            // jumpUrl holds the phone number here; type 5 turns it into a tel: URI.
            operate.jumpUrl = dataBean.item!!.linkTel
            opeList.add(operate)
        }

        val adapter = WorkChildOpeAdapter(mContext, R.layout.item_work_child_ope, opeList)
        // The handler reads the WorkOperate from the clicked view's tag and switches on the type
        // codes 1 to 5 assigned above.
        adapter.setLis { v ->
            val op = v.tag as WorkOperate
            when (op.type) {
                1 -> {
                    val intent = Intent(mContext, WorkDetailActivity::class.java)
                    // HTML tags are stripped from the item name before it reaches the detail
                    // screen.
                    intent.putExtra("itemName", JavascriptUtils.delHTMLTag(dataBean.item!!.itemName))
                    intent.putExtra("itemId", dataBean.item!!.itemId)
                    mContext.startActivity(intent)
                }
                2 -> {
                    // A logged-out user is sent to login and the handle request is not made.
                    if (App.instance.isLogin()) {
                        checkCollect(op)
                    } else {
                        NewLoginActivity.showLogin(mContext)
                    }
                }
                3 -> {
                    // A link starting with "http" opens directly without login; any other value is
                    // used as a route segment and needs a logged-in user.
                    if (op.jumpUrl!!.startsWith("http")) {
                        JumpUtils.jumpTo(mContext, op.jumpUrl)
                    } else {
                        if (App.instance.isLogin()) {
                            val userInfo = App.instance.userInfo
                            // Only level 3 users are routed, e.g. itemId 7 and jumpUrl "abc" open
                            // ACTIVITY_MAKE_APPOINTMENT + "/7/abc"; others get the real-name
                            // dialog.
                            if (userInfo != null && userInfo.level == 3)
                                Routers.open(mContext, "${ActivitySchemeManager.ACTIVITY_MAKE_APPOINTMENT}/${dataBean.item!!.itemId}/${op.jumpUrl}")
                            else {
                                if (customDialog == null)
                                    customDialog = CustomDialog(
                                        mContext,
                                        object : CustomDialog.OnBtnClickListener {
                                            override fun onConfirm() {
                                                mContext.startActivity(
                                                    Intent(
                                                        mContext,
                                                        RealNameActivity::class.java
                                                    )
                                                )
                                                if (customDialog != null)
                                                    customDialog!!.dismiss()
                                            }

                                            override fun onCancel() {
                                                if (customDialog != null)
                                                    customDialog!!.dismiss()
                                            }

                                        }, "该服务需要实名，请您先完成实名认证！", "", "认证", mContext.getString(R.string.str_cancel)
                                    )
                                if (customDialog != null)
                                    customDialog!!.show()
                            }
                        } else
                            NewLoginActivity.showLogin(mContext)
                    }
                }
                4 -> {
                    //咨询
                    JumpUtils.jumpTo(mContext, op.jumpUrl!!, "hzbs", dataBean.item!!.itemId.toString())
                }
                5 -> {
                    val intent = Intent()
                    intent.action = Intent.ACTION_DIAL
                    // For linkTel "12345" the URI is "tel:12345"; ACTION_DIAL opens the dialer
                    // with the number filled in rather than placing the call.
                    intent.data = Uri.parse("tel:" + op.jumpUrl!!)
                    mContext.startActivity(intent)
                }
            }
        }
        // The adapter is attached only after its click listener is set, so every button is
        // clickable from the first layout.
        recyclerView!!.adapter = adapter
    }

    /**
     *
     * 判断是否跳转事项详情页
     */
    private fun checkCollect(op: WorkOperate) {
        // An empty object is sent as the body. The jump runs once this request completes, whether
        // it succeeds or fails.
        ApiTrueClient.instance.service
            .getCollect(ApiRequest.getRequestBody(Any()))
            .compose(NetworkScheduler.compose())
            .subscribe(object :
                ApiResponse<java.util.ArrayList<MineCollect>>(mContext) {
                override fun success(data: java.util.ArrayList<MineCollect>?) {
                    if (data != null && data.size > 0) {
                        JumpUtils.jumpToMatter(mContext, op.jumpUrl!!, op.itemId, op.deptId.toString())
                    } else
                        JumpUtils.jumpToMatter(mContext, op.jumpUrl!!, op.itemId, op.deptId.toString())
                }

                override fun failure(apiError: ApiError) {
                    JumpUtils.jumpToMatter(mContext, op.jumpUrl!!, op.itemId, op.deptId.toString())
                }

            })
    }
}
