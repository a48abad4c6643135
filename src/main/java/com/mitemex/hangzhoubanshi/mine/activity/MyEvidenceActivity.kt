/*
 * Shows the user's license records in a list and routes a tap on a record to real-name
 * verification, to face detection, or to a details or relation screen. getEvdienceList loads the
 * records through getUserLicense at start and on every resume, rebuilding list and the adapter
 * each time. fetchBusinessNo separately fetches the business number that face detection needs. A
 * tap on a licenseType "1" or "2" row stores the choice in isType and isStatus, then starts face
 * detection for level-3 users or shows the real-name dialog to others. When face detection
 * returns, onActivityResult reads those two fields to choose jumpLicense or jumpDriver, so they
 * must still hold the values set by the tap.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import com.mitemex.hangzhoubanshi.domain.bean.DriverLicenseModel
import com.mitemex.hangzhoubanshi.domain.bean.DrivingLicenseModel
import com.mitemex.hangzhoubanshi.domain.bean.FaceReqOrderBean
import com.mitemex.hangzhoubanshi.domain.bean.UserLicenseBean
import com.mitemex.hangzhoubanshi.mine.adapter.MyEvdienceAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.tool.event.RealNameEvent
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.utils.GsonUtil
import com.mitemex.hangzhoubanshi.tool.utils.MegLiveStartActivity
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import com.mitemex.hangzhoubanshi.tool.views.MyListView

/**
 * The activity is its own adapter callback and row-click listener; setClick registers it on the
 * list view.
 */
class MyEvidenceActivity : BaseActivity(), MyEvdienceAdapter.Callback, AdapterView.OnItemClickListener {


    private var backIv: ImageView? = null
    /**
     * This is assigned only by a successful getEvdienceList, so row taps index into the list from
     * the latest successful load.
     */
    internal lateinit var list: ArrayList<UserLicenseBean>
    var datas: ArrayList<String>? = null
    var adapter: MyEvdienceAdapter? = null
    /**
     * This stays null until reqOrder succeeds and is sent to face detection as it stands at tap
     * time. It is fetched in initView and again when a tap finds it still null.
     */
    var mBusinessNo: String? = null


    /**
     * A licenseType "2" tap sets "3" (status "1") or "4"; a licenseType "1" tap sets "1" (status
     * "1") or "2". getDataMsg tests for "3" and getDataMsgjs for "1" and "2".
     */
    var isStatus: String? = null

    /**
     * The dialog is built on first need and shared by both tap branches, so its text and buttons
     * are fixed when it is first created.
     */
    private var customDialog: CustomDialog? = null


    /**
     * This reads App on every access. user holds the value taken in onCreate and is refreshed on type "2" taps.
     */
    private val customUser: CustomUser?
        get() {
            return App.getInstance().userInfo
        }

    /**
     * This holds the user taken in onCreate.
     */
    var user: CustomUser? = null


    /**
     * This is "1" after a licenseType "2" tap and "2" after a licenseType "1" tap.
     * onActivityResult sends "1" to jumpLicense and any other value to jumpDriver.
     */
    var isType: String? = null

    /**
     * This holds the licenseNo parsed from the last licenseType "2" record with non-null data. A
     * later load without such a record leaves the old value in place.
     */
    var isNoLisence: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_my_evidence)
        user = customUser//获取用户信息
        initView()
    }

    private fun initView() {
        backIv = findViewById<View>(R.id.my_evidence_ivBack) as ImageView
        setClick()
        getEvdienceList()

        // The business number is requested up front so a level-3 user's first tap can usually go
        // straight to face detection.
        fetchBusinessNo()

    }

    private fun setClick() {
        backIv!!.setOnClickListener { finish() }
        // The list view is looked up again here and in getEvdienceList rather than stored in a
        // field.
        val listview = findViewById<View>(R.id.my_evidence_add_lv) as MyListView
        listview.onItemClickListener = this
    }

    /**
     * This runs from initView and again from onResume, so a new activity loads the records twice.
     */
    private fun getEvdienceList() {
        ApiTrueClient.getInstance().service.getUserLicense(ApiRequest.getRequestBody(Any())).compose(NetworkScheduler.compose()).subscribe(object : ApiResponse<List<UserLicenseBean>>(this@MyEvidenceActivity) {
            override fun success(bean: List<UserLicenseBean>?) {
                App.getInstance().userInfo
                // Fresh lists replace the old ones on each success; null entries in the response
                // are dropped from list.
                list = ArrayList<UserLicenseBean>()
                datas = ArrayList<String>()
                if (bean != null) {
                    for (item in bean) {
                        if (item != null) {
                            list.add(item)
                        }
                    }
                }

                // This pass scans the raw response, not the filtered list, for licenseType "2"
                // records with data. Each match overwrites isNoLisence, so the last one wins.
                // Example: matches at indexes 0 and 3 leave index 3's licenseNo.
                if (bean != null) {
                    var i = 0
                    val j = bean.size - 1
                    // With an empty response j is -1, so the loop body is skipped.
                    if (i <= j) {
                        do {
                            if (bean.get(i).licenseType == "2" && bean.get(i).data != null) {
                                val model = GsonUtil.parseJsonWithGson(bean.get(i).data, DrivingLicenseModel::class.java)
                                isNoLisence = model.licenseNo
                            }
                            // k keeps the index before the increment, so the loop stops after
                            // handling index j.
                            val k = i++
                        } while (k != j)
                    }
                }

                // A new adapter is set on each load instead of updating the old one.
                adapter = MyEvdienceAdapter(this@MyEvidenceActivity, list, this@MyEvidenceActivity)
                val listview = findViewById<View>(R.id.my_evidence_add_lv) as MyListView
                listview.setAdapter(adapter)
            }

            // A failed load keeps the previous list and adapter as they are.
            override fun failure(error: ApiError) {

            }


        }
        )

    }


    override fun click(v: View?) {
        val index = v!!.tag as Int
    }


    override fun onResume() {
        super.onResume()
        getEvdienceList()
    }

    /**
     * Rows map to list by position, so the adapter must show list in its own order.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (list.get(position).licenseType == "0") {
            // Status "1" here opens the page stored in App.mineEvic; the !! throws if that is
            // null.
            if (list.get(position).status == "1") {
                val mineAdv = App.getInstance().mineEvic
                JumpUtils.mineJumpTo(this, mineAdv!!.jumpUrl, mineAdv.id, "", mineAdv.isMyFavorite, mineAdv.id)
            } else {
                // This starts RealNameActivity without requesting a result, so the 1002 branch of
                // onActivityResult does not run; the list is reloaded by onResume instead.
                val intent3 = Intent(this@MyEvidenceActivity, RealNameActivity::class.java)
                intent3.putExtra("isH5ToReal", "0")
                startActivity(intent3)


            }
        } else if (list.get(position).licenseType == "2") {
            // These fields are read only later, in onActivityResult and the getDataMsg callbacks,
            // after face detection returns.
            isType = "1"
            if (list.get(position).status == "1") {
                isStatus = "3"
            } else {
                isStatus = "4"
            }
            // A null user ends the tap here, after isType and isStatus have already been set.
            user = customUser ?: return
            // Only level 3 goes to face detection; any other level gets the real-name dialog.
            if (user!!.level == 3) {
                // With no business number yet, the tap only starts a new request and returns, so
                // the user must tap again once it arrives.
                if (mBusinessNo == null) {
                    fetchBusinessNo()
                    return
                }
                // The same mBusinessNo is sent on every tap, because nothing here clears it after
                // use.
                val intent_face = Intent(this@MyEvidenceActivity, MegLiveStartActivity::class.java)
                intent_face.putExtra("idName", user!!.custName)
                intent_face.putExtra("idNumber", user!!.detailCertNo)
                intent_face.putExtra("businessNo", mBusinessNo)
                intent_face.putExtra("Source", "webH5")
                startActivityForResult(intent_face, REQUEST_FACE_DETECTION)
            } else {//调到实名
                if (customDialog == null) {
                    customDialog = CustomDialog(this@MyEvidenceActivity, object : CustomDialog.OnBtnClickListener {
                        override fun onConfirm() {
                            val intent = Intent(this@MyEvidenceActivity, RealNameActivity::class.java)
                            intent.putExtra("isH5ToReal", "0")
                            // Request code 1002 makes onActivityResult post RealNameEvent and
                            // reload the list when this activity returns RESULT_OK.
                            startActivityForResult(intent, 1002)

                            if (customDialog != null) {
                                customDialog!!.dismiss()
                            }
                        }

                        override fun onCancel() {
                            if (customDialog != null) {
                                customDialog!!.dismiss()
                            }
                        }
                    }, "该服务需要实名，请您先完成实名认证！", "", "认证", getString(R.string.str_cancel))
                }
                // show() runs on every tap in this branch, whether the dialog was just built or
                // reused.
                if (customDialog != null) {
                    customDialog!!.show()
                }
            }

        } else if (list.get(position).licenseType == "1") {
            // Both row branches set the same fields, so onActivityResult decides only from the
            // latest tap.
            isType = "2"
            if (list.get(position).status == "1") {
                isStatus = "1"
            } else {
                isStatus = "2"
            }
            // The user is re-read from App here, and a null user makes the tap do nothing. The
            // type "2" branch does the same through user.
            val customUser = App.getInstance().userInfo
            if (customUser != null) {
                // The level test, the fetch-and-return on a missing business number and the dialog
                // mirror the licenseType "2" branch.
                if (customUser.level == 3) {
                    if (mBusinessNo == null) {
                        fetchBusinessNo()
                        return
                    }
                    val intent_face = Intent(this@MyEvidenceActivity, MegLiveStartActivity::class.java)
                    intent_face.putExtra("idName", customUser.custName)
                    intent_face.putExtra("idNumber", customUser.detailCertNo)
                    intent_face.putExtra("businessNo", mBusinessNo)
                    intent_face.putExtra("Source", "webH5")
                    startActivityForResult(intent_face, REQUEST_FACE_DETECTION)
                } else {//调到实名
                    if (customDialog == null) {
                        customDialog = CustomDialog(this@MyEvidenceActivity, object : CustomDialog.OnBtnClickListener {
                            override fun onConfirm() {
                                val intent = Intent(this@MyEvidenceActivity, RealNameActivity::class.java)
                                intent.putExtra("isH5ToReal", "0")
                                startActivityForResult(intent, 1002)

                                if (customDialog != null) {
                                    customDialog!!.dismiss()
                                }
                            }

                            override fun onCancel() {
                                if (customDialog != null) {
                                    customDialog!!.dismiss()
                                }

                            }
                        }, "该服务需要实名，请您先完成实名认证！", "", "认证", getString(R.string.str_cancel))
                    }
                    if (customDialog != null) {
                        customDialog!!.show()
                    }
                }
            }
        }

    }

    /**
     * Face-detection results are handled whatever the resultCode; only the stored flag decides
     * whether to continue.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FACE_DETECTION) {
            // The "isOk" flag is reset before jumping so a later return to this request code does
            // not reuse a stale success.
            if (SPUtils.getBoolean("isOk", false) == true) {
                SPUtils.saveBoolean("isOk", false)
                if (isType == "1") {
                    jumpLicense()
                } else {
                    jumpDriver()

                }
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            RxBus.getIntanceBus()!!.post(RealNameEvent(true, ""))
            getEvdienceList()
        }
    }

    /**
     * A null response leaves mBusinessNo as it was; a failure shows the server message and leaves
     * it null if it was.
     */
    private fun fetchBusinessNo() {
        ApiTrueClient.getInstance().service.reqOrder(ApiRequest.getRequestBody(Any())).compose(NetworkScheduler.compose()).subscribe(object : ApiResponse<FaceReqOrderBean>(this@MyEvidenceActivity) {
            override fun success(bean: FaceReqOrderBean?) {
                if (bean != null) {
                    mBusinessNo = bean.id
                }
            }

            override fun failure(error: ApiError) {
                ToastTool.showToastInfo(this@MyEvidenceActivity, error.errMsg)
            }
        })
    }

    /**
     * This handles licenseType "2" records. Stored JSON is parsed locally when present; otherwise
     * getDataMsg("2") asks the server.
     */
    private fun jumpLicense() {

        var driver: UserLicenseBean? = null
        // The loop has no break, so the last licenseType "2" record in list is the one used.
        for (item in list) {
            if (item.licenseType == "2") {
                driver = item
            }
        }
        // A null or empty data string falls through to the server query below.
        if (driver != null && driver.data != null && driver.data!!.isNotEmpty()) {
            val driverModel = Gson().fromJson(driver.data, DrivingLicenseModel::class.java)
            val driverIntent = Intent(this@MyEvidenceActivity, DrivingLisenceDetailsActivity::class.java)
            driverIntent.putExtra("licenseNo", driverModel.licenseNo)
            driverIntent.putExtra("carType", driverModel.carType)
            driverIntent.putExtra("plateNo", driverModel.plateNo)
            driverIntent.putExtra("userName", driverModel.userName)
            driverIntent.putExtra("issueDate", driverModel.issueDate)
            driverIntent.putExtra("valiDate", driverModel.valiDate)
            driverIntent.putExtra("UseCharacter", driverModel.useCharacter)
            driverIntent.putExtra("status", driverModel.status)
            startActivity(driverIntent)
            return
        }
        getDataMsg("2")
    }

    /**
     * An empty or null response, and any failure, both open DrivingFailActivity. Otherwise
     * isStatus "3" looks for records matching isNoLisence and any other value opens the relation
     * screen for the first record.
     */
    private fun getDataMsg(type: String) {
        val map = HashMap<String, String>()
        map.put("type", type)
        ApiTrueClient.getInstance().service.getDataMsg(ApiRequest.getRequestBody(map)).compose(NetworkScheduler.compose()).subscribe(object : ApiResponse<List<DrivingLicenseModel>>(this@MyEvidenceActivity) {
            override fun success(bean: List<DrivingLicenseModel>?) {
                if (bean == null || bean.isEmpty()) {
                    val intent = Intent(this@MyEvidenceActivity, DrivingFailActivity::class.java)
                    startActivity(intent)
                } else {
                    if (isStatus == "3") {
                        // Each record whose licenseNo equals isNoLisence starts a details screen,
                        // so two matches start two screens and no match starts none.
                        for (i in bean.indices) {
                            if (isNoLisence == bean[i].licenseNo) {
                                val intent = Intent(this@MyEvidenceActivity, DrivingLisenceDetailsActivity::class.java)
                                intent.putExtra("licenseNo", bean[i].licenseNo)
                                intent.putExtra("carType", bean[i].carType)
                                intent.putExtra("plateNo", bean[i].plateNo)
                                intent.putExtra("userName", bean[i].userName)
                                intent.putExtra("issueDate", bean[i].issueDate)
                                intent.putExtra("valiDate", bean[i].valiDate)
                                intent.putExtra("UseCharacter", bean[i].useCharacter)
                                intent.putExtra("status", bean[i].status)
                                startActivity(intent)
                            }
                        }
                    } else {


                        // The first record is passed both as separate extras and as one JSON
                        // string built with default Gson naming.
                        val data = toJson(bean!![0], 1)
                        val intent = Intent(this@MyEvidenceActivity, DrivingLicenseRelationActivity::class.java)
                        intent.putExtra("licenseNo", bean[0].licenseNo)
                        intent.putExtra("carType", bean[0].carType)
                        intent.putExtra("plateNo", bean[0].plateNo)
                        intent.putExtra("userName", bean[0].userName)
                        intent.putExtra("issueDate", bean[0].issueDate)
                        intent.putExtra("valiDate", bean[0].valiDate)
                        intent.putExtra("UseCharacter", bean[0].useCharacter)
                        intent.putExtra("status", bean[0].status)
                        intent.putExtra("data", data)
                        startActivity(intent)
                    }
                }
            }

            // The server message is shown as a toast before the fail screen opens.
            override fun failure(error: ApiError) {
                ToastTool.showToastInfo(this@MyEvidenceActivity, error.errMsg)
                val intent = Intent(this@MyEvidenceActivity, DrivingFailActivity::class.java)
                startActivity(intent)
            }
        })


    }

    /**
     * This handles licenseType "1" records, the same way jumpLicense handles type "2" ones, but
     * parses DriverLicenseModel and falls back to getDataMsgjs("1").
     */
    private fun jumpDriver() {


        var driver: UserLicenseBean? = null
        for (item in list) {
            if (item.licenseType == "1") {//驾驶证
                driver = item
            }
        }
        if (driver != null && driver.data != null && driver.data!!.isNotEmpty()) {

            val driverModel = Gson().fromJson(driver.data, DriverLicenseModel::class.java)

            // The stored status is compared with one fixed string: a match opens the details
            // screen and anything else opens the relation screen.
            if (driverModel.status == "正常") {
                val intent = Intent(this@MyEvidenceActivity, DriverLisenceDetailsActivity::class.java)
                intent.putExtra("certNo", driverModel.certNo)
                intent.putExtra("userName", driverModel.userName)
                intent.putExtra("issueDate", driverModel.issueDate)
                intent.putExtra("valiDate", driverModel.valiDate)
                intent.putExtra("QuasiDriveType", driverModel.quasiDriveType)
                intent.putExtra("status", driverModel.status)
                // The whole parsed model is passed again as JSON alongside the separate extras.
                intent.putExtra("data", Gson().toJson(driverModel))
                startActivity(intent)


            } else {

                val intent = Intent(this@MyEvidenceActivity, DriverLisenceRelationActivity::class.java)
                intent.putExtra("certNo", driverModel.certNo)
                intent.putExtra("userName", driverModel.userName)
                intent.putExtra("issueDate", driverModel.issueDate)
                intent.putExtra("valiDate", driverModel.valiDate)
                intent.putExtra("QuasiDriveType", driverModel.quasiDriveType)
                intent.putExtra("status", driverModel.status)
                intent.putExtra("data", Gson().toJson(driverModel))
                startActivity(intent)
            }
            return

        }
        getDataMsgjs("1")
    }

    /**
     * Only bean[0] is used. isStatus "1" opens details and "2" opens the relation screen; any
     * other value opens nothing. Empty results and failures open DriverFailActivity, and failures
     * show no toast.
     */
    private fun getDataMsgjs(type: String) {
        val map = HashMap<String, String>()
        map.put("type", type)
        ApiTrueClient.getInstance().service.getDataMsgjs(ApiRequest.getRequestBody(map)).compose(NetworkScheduler.compose()).subscribe(object : ApiResponse<List<DriverLicenseModel>>(this@MyEvidenceActivity) {
            override fun success(bean: List<DriverLicenseModel>?) {
                if (bean == null || bean.isEmpty()) {
                    val intent = Intent(this@MyEvidenceActivity, DriverFailActivity::class.java)
                    startActivity(intent)
                } else {
                    if (isStatus == "1") {
                        val intent = Intent(this@MyEvidenceActivity, DriverLisenceDetailsActivity::class.java)
                        intent.putExtra("certNo", bean[0].certNo)
                        intent.putExtra("userName", bean[0].userName)
                        intent.putExtra("issueDate", bean[0].issueDate)
                        intent.putExtra("valiDate", bean[0].valiDate)
                        intent.putExtra("QuasiDriveType", bean[0].quasiDriveType)
                        intent.putExtra("status", bean[0].status)
                        intent.putExtra("data", Gson().toJson(bean[0]))
                        startActivity(intent)
                    } else if (isStatus == "2") {

                        val data = toJson(bean[0], 1)
                        val intent = Intent(this@MyEvidenceActivity, DriverLisenceRelationActivity::class.java)
                        intent.putExtra("certNo", bean[0].certNo)
                        intent.putExtra("userName", bean[0].userName)
                        intent.putExtra("issueDate", bean[0].issueDate)
                        intent.putExtra("valiDate", bean[0].valiDate)
                        intent.putExtra("QuasiDriveType", bean[0].quasiDriveType)
                        intent.putExtra("status", bean[0].status)
                        intent.putExtra("data", data)
                        startActivity(intent)
                    }
                }

            }

            override fun failure(error: ApiError) {
                val intent = Intent(this@MyEvidenceActivity, DriverFailActivity::class.java)
                startActivity(intent)
            }
        })

    }

    companion object {
        /**
         * This request code links the face-detection launches in onItemClick to the matching
         * branch in onActivityResult.
         */
        private val REQUEST_FACE_DETECTION = 10224
    }

    /**
     * state 1 uses default Gson field names and state 2 uses upper-camel-case names; any other
     * state returns an empty string. Every call in this class passes 1.
     */
    fun toJson(`object`: Any?, state: Int): String {
        var result = ""
        when (state) {
            1 -> result = Gson().toJson(`object`)
            2 -> result = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().toJson(`object`)
            else -> {
            }
        }
        return result
    }


}
