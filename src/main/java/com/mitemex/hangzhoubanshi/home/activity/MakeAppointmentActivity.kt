/*
 * Confirms and submits an appointment. Creation fills the user rows from App.instance and fills
 * the appointment rows from an AppointmentInfo passed in the intent. The submit button sends that
 * data through ApiTrueClient, and either callback opens AppointmentResultActivity with a RESULT
 * flag. onActivityResult applies picks from other screens and disables the button until a new time
 * arrives. onClick applies picks from a SheetUtils popup, either a group index or a date text.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.AdministrationBean
import com.mitemex.hangzhoubanshi.domain.bean.AppointmentInfo
import com.mitemex.hangzhoubanshi.domain.bean.SheetBean
import com.mitemex.hangzhoubanshi.domain.bean.WorkData
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.event.AddressType
import com.mitemex.hangzhoubanshi.tool.event.AppointInfo
import com.mitemex.hangzhoubanshi.tool.event.AppointmentTime
import com.mitemex.hangzhoubanshi.tool.event.AppointmentType
import com.mitemex.hangzhoubanshi.tool.event.ItemGroup
import com.mitemex.hangzhoubanshi.tool.utils.SheetUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.WebViewProgressDialog

class MakeAppointmentActivity : BaseActivity(),View.OnClickListener {
    private var appointInfo: AppointInfo? = null
    private var isFirst = true
    /**
     * Built on the first submit tap and shared by getTicket and both request callbacks, which
     * dismiss it.
     */
    var mProgressDialog: WebViewProgressDialog? = null
    private var appointTime: AppointmentTime? = null
    private var itemId: Int? = 0
    private var typeDataList: ArrayList<AppointmentType>? = null
    private var workDataList: ArrayList<WorkData>? = null
    /**
     * Set to a catalogId on a department pick and reset to 0 when the address changes.
     */
    private var typeId: Int? = 0
    /**
     * Set from the picked WorkData and reset to 0 when the department changes.
     */
    private var groupId: Int? = 0
    private var appointItemId: Int? = 0
    private var addressTypeList: ArrayList<AddressType>? = null
    private var addressAreaId: String? = ""
    /**
     * Read from the "KEY_APPOINTMENT_INFO" extra in onCreate and again in getTicket; its workData
     * and appointmentTime supply the ids that are submitted.
     */
    private var appointmentInfo: AppointmentInfo?= null
    companion object {
        const val KEY_TYPE = "KEY_TYPE"
        const val KEY_ADDRESS = "KEY_ADDRESS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        // The layout must be set before setUserInfo and the findViewById calls below, which look
        // up views in it.
        setContentView(R.layout.activity_make_appointment)
        setUserInfo()
        findViewById<TextView>(R.id.titlebarTitle).text = "预约信息确认"
        findViewById<ImageView>(R.id.titlebarBack).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn).setOnClickListener{
            getTicket()
        }
        // Without the extra, appointmentInfo stays null and showData redirects; if checkData
        // rejects it, onCreate returns before showData, so the labels stay unfilled.
        if(intent.getSerializableExtra("KEY_APPOINTMENT_INFO")!=null){
            appointmentInfo = intent.getSerializableExtra("KEY_APPOINTMENT_INFO") as AppointmentInfo
            if(!AppointmentInfo.checkData(appointmentInfo!!)){
                return
            }
        }
        showData()

    }
    private fun showData(){
        // If any required part is missing, the user is sent to WorkAppointmentActivity with an
        // empty "isMyFavorite" extra. finish() does not end this method, so the label lines still
        // run, and their safe calls keep null parts from throwing.
        if (appointmentInfo == null
            || appointmentInfo?.addressType == null
            || appointmentInfo?.workData == null
            || appointmentInfo?.appointmentTime == null){
            val intent = Intent(this,WorkAppointmentActivity::class.java)
            intent.putExtra("isMyFavorite","")
            startActivity(intent)
            finish()
        }
        findViewById<TextView>(R.id.tv_address).text = appointmentInfo?.addressType?.name
        findViewById<TextView>(R.id.tv_department).text = appointmentInfo?.appointType?.catalogName
        findViewById<TextView>(R.id.tv_work).text=appointmentInfo?.workData?.itemName
        findViewById<TextView>(R.id.tv_date).text=appointmentInfo?.appointmentTime?.dateTime
        // The button is enabled once the labels are filled from the passed data.
        checkBtnState(true)
    }
    /**
     * The single gate on the submit button: upstream picks in onActivityResult turn it off, and a
     * returned time turns it back on.
     */
    private fun checkBtnState(state:Boolean) {
        findViewById<Button>(R.id.btn).isEnabled = state
    }

    /**
     * 设置用户信息
     */
    private fun setUserInfo() {
        // getUserInfo may return null; the safe calls then give each row null text instead of
        // throwing.
        val userInfo = App.instance.getUserInfo()
        findViewById<TextView>(R.id.tv_name).setText(userInfo?.custName)
        findViewById<TextView>(R.id.tv_phone).setText(userInfo?.mobile)
        findViewById<TextView>(R.id.tv_id_no).setText(userInfo?.certNo)
    }
    private var itemGroups: ArrayList<ItemGroup>? = null
    /**
     * Index into itemGroups for the chosen group; the sheet in onClick changes it.
     */
    private var itemGroup = 0
    private var date: String? = null
    /**
     * Decides whether a sheet confirmation in onClick picks a group (true) or a date (false).
     */
    private var selectAddr = false
    /**
     * 获取可预约日期
     */
    private fun getAppointDate() {
        // itemGroups must be loaded and itemGroup in range, or this line throws before any
        // request.
        val map = mapOf("groupId" to itemGroups!![itemGroup].groupId)
        ApiTrueClient.getInstance()
            .getService()
            .getAppointDate(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe( object : ApiResponse<ArrayList<String>>(this){
                override fun failure(apiError: ApiError) {
                }

                // The dates are only stored; a failure leaves dateList as it was, which is null
                // when onClick cleared it first.
                override fun success(data: ArrayList<String>?) {
                    dateList = data
                }
            })
    }
    var dateList:ArrayList<String>? = null
    private fun getTicket() {
        // One dialog is built on the first tap and reused, so the isShowing check sees that instance.
        if (mProgressDialog == null)
            mProgressDialog = WebViewProgressDialog(this@MakeAppointmentActivity)
        if (this@MakeAppointmentActivity.mProgressDialog != null) {
            if(!this@MakeAppointmentActivity.mProgressDialog!!.isShowing)
                this@MakeAppointmentActivity.mProgressDialog!!.showDialog()
        }
        // Re-reads the extra, so the submitted ids come from the intent data, not from typeId,
        // groupId or appointItemId set by onActivityResult.
        if(intent.getSerializableExtra("KEY_APPOINTMENT_INFO")!=null){
            appointmentInfo = intent.getSerializableExtra("KEY_APPOINTMENT_INFO") as AppointmentInfo
            if(!AppointmentInfo.checkData(appointmentInfo!!)){
                // The dialog is dismissed before returning, or it would keep showing after a
                // rejected check.
                mProgressDialog?.let {
                    if(it.isShowing)
                        it.dismiss()
                }
                return
            }
        }
        val map =
            hashMapOf<String, Any>()
        // Each !! needs its value; a null throws here, after the dialog is already showing and
        // before any request is sent.
        map["groupId"] = appointmentInfo?.workData?.groupId!!
        map["dateId"] = appointmentInfo?.appointmentTime?.id!!
        map["appointItemId"] = appointmentInfo?.workData?.appointItemId!!
        map["telephone"] = App.instance.getUserInfo()?.mobile!!
        // "sfzh" is filled from certNo and "userId" from custUserId of the current user.
        map["sfzh"] = App.instance.getUserInfo()?.certNo!!
        map["userId"] = App.instance.getUserInfo()?.custUserId!!
        ApiTrueClient.getInstance()
            .getService()
            .postAppointmentSubmit(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<AdministrationBean>(this@MakeAppointmentActivity) {
                override fun success(data: AdministrationBean?) {
                    if (this@MakeAppointmentActivity.mProgressDialog != null) {
                        if (this@MakeAppointmentActivity.mProgressDialog!!.isShowing) {
                            this@MakeAppointmentActivity.mProgressDialog!!.dismiss()
                        }
                    }
                    // remark!! needs a non-null remark, so a success body without one throws
                    // before the result screen opens.
                    ToastTool.showToastInfo(this@MakeAppointmentActivity,data?.remark!!)
                    val intent = Intent(this@MakeAppointmentActivity,AppointmentResultActivity::class.java)
                    // Only a remark exactly equal to this success text counts as success; any
                    // other remark opens the result screen with RESULT false and no INFO extra.
                    if(data?.remark == "预约成功"){
                        intent.putExtra("RESULT",true)
                        intent.putExtra("INFO",data)
                    }else{
                        intent.putExtra("RESULT",false)
                    }
                    startActivity(intent)
                }

                // Shows the error, logs it under "jsc", dismisses the dialog and always opens the
                // result screen with RESULT false.
                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(this@MakeAppointmentActivity,apiError.errMsg)
                    Log.i("jsc",""+apiError.errMsg)
                    if (this@MakeAppointmentActivity.mProgressDialog != null) {
                        if (this@MakeAppointmentActivity.mProgressDialog!!.isShowing) {
                            this@MakeAppointmentActivity.mProgressDialog!!.dismiss()
                        }
                    }
                    val intent = Intent(this@MakeAppointmentActivity,AppointmentResultActivity::class.java)
                    intent.putExtra("RESULT",false)
                    startActivity(intent)
                }
            })
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.popup_pay_cancel -> {
                SheetUtils.hideWindow()
            }
            R.id.popup_select_sure ->{
                // The confirm button carries the chosen SheetBean as its tag.
                val s = v.tag as SheetBean
                SheetUtils.hideWindow()
                if (selectAddr) {
                    // A new group index clears the date, time and both labels, then fetches dates
                    // again. For example, going from index 0 to 2 sets itemGroup to 2, nulls
                    // dateList and requests dates for itemGroups[2].groupId. Picking the same
                    // index does nothing.
                    if (itemGroup != s.index) {
                        itemGroup = s.index
                        dateList = null
                        date = null
                        findViewById<TextView>(R.id.tv_date).text = ""
                        appointTime = null
                        findViewById<TextView>(R.id.tv_time).text = ""
                        getAppointDate()
                    }
                } else {
                    // A new date text replaces date and clears the chosen time; the same text does
                    // nothing.
                    if (date != s.text) {
                        date = s.text
                        findViewById<TextView>(R.id.tv_date).text = date
                        appointTime = null
                        findViewById<TextView>(R.id.tv_time).text = ""
                    }
                }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes 15, 14 and 13 return a picked title for address, department and work. Each result
        // shows the title, takes the ids from the first list entry with that name, clears the
        // lower levels and disables the button. Code 12 returns the time. A result that is not
        // RESULT_OK is ignored.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            val AppointTitle =
                data?.getSerializableExtra("AppointmentTitle") as String?
            AppointTitle?.let { //更新部分
                findViewById<TextView>(R.id.tv_address).text = it
                // addressTypeList must be loaded; each entry's name is unwrapped with !!, so a
                // null name throws.
                addressTypeList!!.forEach {
                    if (it.name!! == AppointTitle) {
                        // addressAreaId takes the matching entry's id, and the department, work
                        // and date below it are cleared.
                        addressAreaId = it.id
                        findViewById<TextView>(R.id.tv_department).text = ""
                        typeId = 0
                        findViewById<TextView>(R.id.tv_work).text = ""
                        findViewById<TextView>(R.id.tv_date).text = ""
                        checkBtnState(false)
                        // return@let leaves the let block, ending the loop at the first match.
                        // With no match the label still shows the title, but the ids and button
                        // state stay unchanged.
                        return@let
                    }
                }
            }
        }else if(requestCode == 14 && resultCode == Activity.RESULT_OK){

            Log.i("jsc","onActivityResult-requestCode == 14")
            val AppointTitle =
                data?.getSerializableExtra("AppointmentTitle") as String?
            AppointTitle?.let {//更新部分
                findViewById<TextView>(R.id.tv_department).text = it
                typeDataList!!.forEach {
                    if (it.catalogName!! == AppointTitle) {
                        // For example, a returned title X sets tv_department to X, copies the
                        // catalogId of the entry named X into typeId, sets groupId to 0 and blanks
                        // work and date.
                        typeId = it.catalogId
                        groupId = 0
                        findViewById<TextView>(R.id.tv_work).text = ""
                        findViewById<TextView>(R.id.tv_date).text = ""
                        checkBtnState(false)
                        return@let
                    }
                }
            }
        } else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            val AppointTitle =
                data?.getSerializableExtra("AppointmentTitle") as String?
            AppointTitle?.let {//更新部分
                findViewById<TextView>(R.id.tv_work).text = it
                workDataList!!.forEach {
                    if (it.itemName!! == AppointTitle) {
                        // A work pick sets both ids from the matching WorkData and clears only the
                        // date.
                        groupId = it.groupId
                        appointItemId = it.appointItemId
                        findViewById<TextView>(R.id.tv_date).text = ""
                        checkBtnState(false)
                        return@let
                    }
                }
            }
        } else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {//预约日期
            Log.i("jsc","onActivityResult-requestCode == 12")
            appointTime =
                data?.getSerializableExtra("AppointmentTime") as AppointmentTime?
            if (appointTime != null) {
               checkBtnState(true)
                findViewById<TextView>(R.id.tv_date).text = appointTime?.dateTime
            }
        }
    }
}
