/*
 * Shows an appointment passed in as an AdministrationBean extra and lets the user cancel it, dial
 * the department, or scan a QR code to activate it on the appointment day. onCreate fills the
 * views from the bean held in appointmentnew. A scan tap either launches the permission screen
 * (request 501) or the scanner (request 503). onActivityResult reads the "Result" string and, for
 * 503, posts it with the appointment id through getYuyuehao, which marks the bean as status 1 and
 * opens the voucher screen. The companion goAppointment fetches an appointment from a notice URL
 * and picks a screen by its status.
 */
package com.mitemex.hangzhoubanshi.pages.appoint

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.ActivitySchemeManager
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.AdministrationBean
import com.mitemex.hangzhoubanshi.domain.bean.NoticeBean
import com.mitemex.hangzhoubanshi.home.activity.AppointmentDefaultActivity
import com.mitemex.hangzhoubanshi.home.activity.ReservationVouchersActivity
import com.mitemex.hangzhoubanshi.home.activity.ScannerActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.main.MainActivity
import com.mitemex.hangzhoubanshi.tool.utils.ImageUtils
import com.mitemex.hangzhoubanshi.tool.utils.PermissionsChecker
import com.mitemex.hangzhoubanshi.tool.utils.TimeUtil
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.CornerImageView
import com.mitemex.hangzhoubanshi.ui.activities.AppointmentScanHelpActivity
import com.mitemex.hangzhoubanshi.ui.activities.PermissionsActivity

import com.google.gson.Gson

class ActivateAppointmentActivity: BaseActivity() {

    /**
     * Set once from the launching intent. Its id is sent by both network calls, and getYuyuehao
     * changes its status before forwarding it.
     */
    var appointmentnew: AdministrationBean? = null
    private var mPermissionChecker: PermissionsChecker? = null //权限检测器

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(R.color.bg_blue)
        setContentView(R.layout.activity_activate_appointment)

        // The extra is stored only when present. Otherwise the field stays null and the next check
        // closes the screen.
        if (intent.getSerializableExtra("extra_appointment") != null) {
            this.appointmentnew = intent.getSerializableExtra("extra_appointment") as AdministrationBean
        }

        // Without an appointment there is nothing to display or submit, so the activity ends
        // before any view is wired.
        if (appointmentnew == null) {
            finish()
            return
        }

        this.findViewById<TextView>(R.id.titlebarTitle).setText(R.string.activate_appointment)
        var customUser = App.getInstance().userInfo
        ImageUtils.loadUrl(this, customUser?.headPic, R.mipmap.head_my, findViewById<CornerImageView>(R.id.iconView))

        this.appointmentnew?.let { model ->
            this.findViewById<TextView>(R.id.appointment_name).setText(model.getItemName())
            this.findViewById<TextView>(R.id.appointment_time).setText(model.getAppointmentDate())
            this.findViewById<TextView>(R.id.appointment_address).setText(model.getAppointmentAddress())
            this.findViewById<TextView>(R.id.department).setText(model.getDepName())
            this.findViewById<TextView>(R.id.department_contact).setText(model.getPhone())
        }

        this.findViewById<ImageView>(R.id.titlebarBack).setOnClickListener {
            finish()
        }

        this.findViewById<TextView>(R.id.titlebarRight).setOnClickListener {
            // The button is disabled before the request so repeated taps cannot send a second
            // cancel. cancelAppoint re-enables it in both its success and failure callbacks.
            this.findViewById<TextView>(R.id.titlebarRight).isEnabled = false
            this.cancelAppoint()

        }

        this.mPermissionChecker = PermissionsChecker(this)
        this.findViewById<ImageView>(R.id.scan).setOnClickListener {
            // The check uses the text shown in appointment_time, which was filled from
            // getAppointmentDate(). Scanning is therefore offered only when TimeUtil.isToday
            // accepts that displayed date.
            if (TimeUtil.isToday(this.findViewById<TextView>(R.id.appointment_time).text.toString())) {
                // Request codes matter here: 501 marks the permission screen and 503 the scanner,
                // and onActivityResult branches on exactly these two values.
                if (mPermissionChecker!!.lacksPermissions(Manifest.permission.CAMERA)) {
                    PermissionsActivity.startActivityForResult(this, 501, Manifest.permission.CAMERA)
                } else {
                    startActivityForResult(Intent(this, ScannerActivity::class.java), 503)
                }
            }else {
                ToastTool.showToastInfo(this, "只能激活当天的预约")
            }
        }

        findViewById<TextView>(R.id.howToScan).setOnClickListener {
            startActivity(Intent(this,AppointmentScanHelpActivity::class.java))
        }

        this.findViewById<ImageView>(R.id.call).setOnClickListener {
            // ACTION_DIAL only opens the dialer with the department number filled in. The call
            // itself is left to the user.
            var intent = Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:" + this.findViewById<TextView>(R.id.department_contact).text)
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result without data closes this screen as well, for example backing out of the
        // scanner or the permission screen.
        if (data == null) {
            finish()
            return
        }
        var code = data.getStringExtra("Result")

        // A missing or empty "Result" is treated the same way, so neither branch below runs with a
        // blank code.
        if (code == null || code == "") {
            finish()
            return
        }
        when (requestCode) {
            501 -> {
                // After the permission screen, the scanner is opened through the router with the
                // same code 503, so its result lands in the 503 branch. This branch is reached
                // only if the permission screen returned a non-empty "Result".
                Routers.openForResult(this, ActivitySchemeManager.ACTIVITY_SCANNER, 503)
            }

            503 -> {
                getYuyuehao(code)
            }
        }
    }

    /**
     * Sends the appointment id and the scanned QR text. On failure only a toast is shown and this
     * screen stays open, so the user can scan again.
     */
    private fun getYuyuehao(qcodeInfo: String) {
        val obj = mapOf(
            "appointId" to appointmentnew?.id,
            "qcodeInfo" to qcodeInfo
        )
        ApiTrueClient.getInstance().service
            .getYuyuehao(ApiRequest.getRequestBody(obj))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any?>(this) {
                override fun success(data: Any?) {
                    ToastTool.showToastInfo(this@ActivateAppointmentActivity, "已激活")
                    // Status 1 is the same value goAppointment routes to the voucher screen.
                    // Setting it locally hands ReservationVouchersActivity an already activated
                    // bean without fetching it again.
                    this@ActivateAppointmentActivity.appointmentnew?.status = 1
                    val intent = Intent(context, ReservationVouchersActivity::class.java)
                    intent.putExtra("extra_appointment", this@ActivateAppointmentActivity.appointmentnew)
                    startActivity(intent)
                    finish()
                }

                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(this@ActivateAppointmentActivity, apiError.errMsg)
                }
            })
    }


    /**
     * Cancels by appointment id. On success it returns to MainActivity and closes this screen; on
     * failure it shows the server message and restores the cancel button.
     */
    private fun cancelAppoint() {
        val obj = mapOf(
            "appointId" to appointmentnew?.id
        )
        ApiTrueClient.getInstance().service
            .cancelAppoint(ApiRequest.getRequestBody(obj))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any?>(this) {
                override fun success(data: Any?) {
                    ToastTool.showToastInfo(this@ActivateAppointmentActivity, "取消成功")
                    findViewById<TextView>(R.id.titlebarRight).isEnabled = true
                    startActivity(Intent(this@ActivateAppointmentActivity, MainActivity::class.java))
                    finish()
                }

                override fun failure(apiError: ApiError) {
                    findViewById<TextView>(R.id.titlebarRight).isEnabled = true
                    ToastTool.showToastInfo(this@ActivateAppointmentActivity, apiError.errMsg)
                }
            })
    }

    companion object {
        fun goAppointment(context: Context, noticeBean: NoticeBean) {
            // The appointment id is taken as everything after the last "/" in httpUrl. For
            // "a/b/123" lastIndexOf gives 3 and substring(4, 7) yields "123". With no slash,
            // lastIndexOf is -1 and the whole URL becomes the id.
            val id = noticeBean.httpUrl.lastIndexOf("/")
            val appointId = noticeBean.httpUrl.substring(id + 1, noticeBean.httpUrl.length)

            val map = HashMap<String,String>()
            map["id"] = appointId
            ApiTrueClient.getInstance().service
                .getAppointment(ApiRequest.getRequestBody(map))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<AdministrationBean?>(context){
                    override fun success(data: AdministrationBean?) {
                        val gson = Gson()
                        // The Gson round trip converts the response data into a new
                        // AdministrationBean. A null response serialises to "null", fromJson
                        // returns null, and the method stops without opening anything.
                        val appoint = gson.fromJson(gson.toJson(data), AdministrationBean::class.java) ?: return
                        // Status 1 opens the voucher screen. Statuses 2 and 3 both open
                        // AppointmentDefaultActivity under a different extra key. Any other value
                        // opens this activity so the appointment can be activated.
                        when(appoint.status){
                            1 -> {
                                val intent = Intent(context, ReservationVouchersActivity::class.java)
                                intent.putExtra("extra_appointment", appoint)
                                context.startActivity(intent)
                            }
                            2 -> {
                                val intent = Intent(context, AppointmentDefaultActivity::class.java)
                                intent.putExtra("KEY_APPOINTMENT_DEFAULT", appoint)
                                context.startActivity(intent)
                            }
                            3 -> {
                                val intent = Intent(context, AppointmentDefaultActivity::class.java)
                                intent.putExtra("KEY_APPOINTMENT_DEFAULT", appoint)
                                context.startActivity(intent)
                            }
                            else -> {
                                val intent = Intent(context, ActivateAppointmentActivity::class.java)
                                intent.putExtra("extra_appointment", appoint)
                                context.startActivity(intent)
                            }
                        }
                    }

                    // Errors are ignored here, so a failed lookup shows no screen and no message
                    // from this method.
                    override fun failure(apiError: ApiError) {
                    }
                })
        }
    }
}
