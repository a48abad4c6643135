/*
 * Runs the first step of changing the account's phone number, where the user proves they hold the
 * current number by SMS code or by face check before moving on to PhoneNumberNewActivity. onCreate
 * fills the phone field from the "phoneNumberMy" extra, requests a business number for the face
 * check and loads a picture captcha. Sending an SMS needs that picture code and starts a 60-second
 * countdown: the handler posts message 1 to itself once a second, and removeMsg stops and resets
 * it. Three paths open PhoneNumberNewActivity and finish this screen: a successful SMS code
 * submission, a face check that leaves the "isOk" flag set in SPUtils, or a RESULT_OK return from
 * real-name verification.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.FaceReqOrderBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.utils.DeviceUtils
import com.mitemex.hangzhoubanshi.tool.utils.MeasureUtil
import com.mitemex.hangzhoubanshi.tool.utils.MegLiveStartActivity
import com.mitemex.hangzhoubanshi.tool.utils.NetUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.StringUtil
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog

import java.util.HashMap

class PhoneNumberChangeActivity : BaseActivity(), View.OnClickListener {

    private var name: TextView? = null
    private var verfication: EditText? = null
    private var num: String? = null
    private var customDialog: CustomDialog? = null
    /**
     * Filled asynchronously by fetchBusinessNo and null until the reqOrder call succeeds, so
     * tapping face check before then passes a null "businessNo" extra.
     */
    var mBusinessNo: String? = null
    /**
     * Request code for MegLiveStartActivity, matched in onActivityResult.
     */
    private val REQUEST_FACE_DETECTION = 10224

    /**
     * Countdown length in seconds; time holds the seconds left and removeMsg sets it back to this
     * value.
     */
    private val DELAYTIME = 60
    private var time = DELAYTIME
    /**
     * Each message 1 decrements time and shows it on the send button. For example, after
     * sendConfirm succeeds, removeMsg sets time to 60 and the first message fires at once, showing
     * "59 s". Ticks follow every 1000 ms until the 59th tick, about 58 seconds later, brings time
     * to 0 and removeMsg restores the label.
     */
    internal var handler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            time--
            findViewById<TextView>(R.id.phone_number_change_tv_sendconfirm).setText(
                    "$time s"
            )

            // At zero the "0 s" text is overwritten right away by removeMsg, and no further tick
            // is queued, which ends the loop.
            if (time == 0) {
                removeMsg()
            } else {
                // Keeps the send button deselected and unclickable while counting, so a second SMS
                // cannot be requested mid-countdown.
                findViewById<View>(R.id.phone_number_change_tv_sendconfirm).isSelected = false
                findViewById<View>(R.id.phone_number_change_tv_sendconfirm).isClickable = false
                this.sendEmptyMessageDelayed(1, 1000)
            }
        }
    }


    /**
     * Handles the four views registered in initView: confirm, back, send SMS and face check.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // Confirm requires network, a non-empty phone number accepted by
            // MeasureUtil.isPhoneNum and a non-empty picture code, then submits the typed SMS
            // code.
            R.id.phone_number_change_btn -> if (NetUtil.isNetworkAvalible(this@PhoneNumberChangeActivity)) {
                //点击确认按钮
                val name = name!!.text.toString()
                val verficationCode = verfication!!.text.toString()
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入手机号")
                    return
                }
                if (!MeasureUtil.isPhoneNum(name)) {
                    showToast("手机号格式不正确")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_pic_verify_code).text.toString())) {
                    showToast("请输入图形验证码")
                    return
                }

                submitConfirm(name, verficationCode)
            } else {
                NetUtil.checkNetwork(this@PhoneNumberChangeActivity)
            }
            R.id.phone_number_change_ivBack -> finish()
            // Sending the SMS runs the same three checks as confirm, because the server call also
            // needs the picture code.
            R.id.phone_number_change_tv_sendconfirm -> if (NetUtil.isNetworkAvalible(this@PhoneNumberChangeActivity)) {
                val name = name!!.text.toString()
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入手机号")
                    return
                }
                if (!MeasureUtil.isPhoneNum(name)) {
                    showToast("手机号格式不正确")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_pic_verify_code).text.toString())) {
                    showToast("请输入图形验证码")
                    return
                }
                sendConfirm(name)
            } else {
                NetUtil.checkNetwork(this@PhoneNumberChangeActivity)
            }
            // Only a user whose level equals 3 goes straight to the face check. Any other level
            // gets a dialog that leads to real-name verification first.
            R.id.phone_number_change_face_tv -> {

                // The !! throws if App has no userInfo loaded.
                val userInfo = App.instance.userInfo!!
                if (userInfo.level == 3) {

                    val intentStart = Intent(this@PhoneNumberChangeActivity, MegLiveStartActivity::class.java)
                    intentStart.putExtra("idName", userInfo.custName)
                    intentStart.putExtra("idNumber", userInfo.detailCertNo)
                    intentStart.putExtra("businessNo", mBusinessNo)
                    intentStart.putExtra("Source", "webH5")
                    this@PhoneNumberChangeActivity.startActivityForResult(intentStart, REQUEST_FACE_DETECTION)
                } else {
                    // The dialog is built once on first use and reused on later taps.
                    if (customDialog == null) {
                        customDialog = CustomDialog(this@PhoneNumberChangeActivity,
                                object : CustomDialog.OnBtnClickListener {
                                    // Opens real-name verification with request code 1002, whose
                                    // RESULT_OK onActivityResult treats as proof enough to
                                    // continue.
                                    override fun onConfirm() {
                                        val intent = Intent(this@PhoneNumberChangeActivity, RealNameActivity::class.java)
                                        intent.putExtra("isH5ToReal", "0")
                                        startActivityForResult(intent, 1002)
                                        customDialog?.dismiss()
                                    }

                                    override fun onCancel() {
                                        customDialog?.dismiss()
                                    }
                                },
                                "该服务需要实名，请您先完成实名认证！",
                                "",
                                "认证",
                                getString(R.string.str_cancel)
                        )
                    }
                    customDialog?.show()
                }
            }
        }
    }

    /**
     * Posts an empty body to reqOrder and keeps the returned id for the face check. Failures are
     * ignored, leaving mBusinessNo null.
     */
    private fun fetchBusinessNo() {
        ApiTrueClient.instance.service.reqOrder(ApiRequest.getRequestBody(Any()))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<FaceReqOrderBean>(this@PhoneNumberChangeActivity) {
                    override fun success(data: FaceReqOrderBean?) {
                        if (data != null)
                            mBusinessNo = data.id
                    }

                    override fun failure(err: ApiError) {
                    }
                })
    }

    /**
     * The face check outcome is read from the persisted "isOk" flag rather than from resultCode,
     * while the 1002 path relies on resultCode alone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FACE_DETECTION) {
            if (SPUtils.getBoolean("isOk", false)) {
                // Cleared before navigating, so a later face-check return cannot reuse an old
                // success.
                SPUtils.saveBoolean("isOk", false)
                val intentCardOnToPhoneNum = Intent(this@PhoneNumberChangeActivity, PhoneNumberNewActivity::class.java)
                startActivity(intentCardOnToPhoneNum)
                this@PhoneNumberChangeActivity.finish()
            }
        } else if (requestCode == 1002) //真实姓名界面回来
        {
            if (resultCode == Activity.RESULT_OK) {
                //进入短信验证后更换新号码
                val intentCardOnToPhoneNum = Intent(this@PhoneNumberChangeActivity, PhoneNumberNewActivity::class.java)
                startActivity(intentCardOnToPhoneNum)
                this@PhoneNumberChangeActivity.finish()
            }
        }
    }

    /**
     * initView must run before getPicVerify, because the captcha request reads the phone field
     * that initView fills from the intent extra.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_number_change)
        setStatusBar(true)
        initView()
        fetchBusinessNo()

        getPicVerify(findViewById<TextView>(R.id.phone_number_change_et_confirm).text.toString())
    }

    /**
     * Stops the countdown, restores the send label and resets time. The send button is re-enabled
     * only when the phone field has text.
     */
    fun removeMsg() {
        if (TextUtils.isEmpty(name!!.text)) {
            findViewById<View>(R.id.phone_number_change_tv_sendconfirm).isSelected = false
            findViewById<View>(R.id.phone_number_change_tv_sendconfirm).isClickable = false
        } else {
            findViewById<View>(R.id.phone_number_change_tv_sendconfirm).isSelected = true
            findViewById<View>(R.id.phone_number_change_tv_sendconfirm).isClickable = true
        }

        findViewById<TextView>(R.id.phone_number_change_tv_sendconfirm).setText("获取验证码")
        // Drops any queued tick so the loop cannot keep counting after a reset.
        handler.removeMessages(1)
        time = DELAYTIME
    }

    /**
     * The enable check runs once on the layout's initial text and again after the extra is
     * applied. A missing extra leaves the field empty, and the button disabled through removeMsg.
     */
    private fun initView() {

        name = findViewById(R.id.phone_number_change_et_confirm)
        if (name!!.text.length > 0) {
            findViewById<View>(R.id.phone_number_change_tv_sendconfirm).isSelected = true
            findViewById<View>(R.id.phone_number_change_tv_sendconfirm).isClickable = true
        } else {
            removeMsg()
        }

        num = intent.getStringExtra("phoneNumberMy")
        // Stores the current number under "phoneNumberMyNew" in SPUtils.
        SPUtils.saveString("phoneNumberMyNew", num)
        name!!.text = num
        if (name!!.text.length > 0) {
            findViewById<View>(R.id.phone_number_change_tv_sendconfirm).isSelected = true
            findViewById<View>(R.id.phone_number_change_tv_sendconfirm).isClickable = true
        } else {
            removeMsg()
        }
        // Tapping the captcha image reloads it, but only when StringUtil.isPhoneNumber accepts the
        // phone field.
        findViewById<ImageView>(R.id.tv_pic_iv).setOnClickListener {
            if (StringUtil.isPhoneNumber(name!!.text.toString())) {
                getPicVerify(name!!.text.toString())
            }

         }
        verfication = findViewById(R.id.phone_number_change_et_verification)
        findViewById<View>(R.id.phone_number_change_tv_sendconfirm).setOnClickListener(this)
        findViewById<View>(R.id.phone_number_change_btn).setOnClickListener(this)
        findViewById<View>(R.id.phone_number_change_ivBack).setOnClickListener(this)
        findViewById<View>(R.id.phone_number_change_face_tv).setOnClickListener(this)
        // Only the SMS-code field is watched: the real confirm button shows once both fields have
        // text, and the next button shows otherwise. Editing the phone field alone does not swap
        // them.
        verfication!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (name!!.text.length > 0 && verfication!!.text.length > 0) {
                    findViewById<View>(R.id.phone_number_change_btn).visibility = View.VISIBLE
                    findViewById<View>(R.id.phone_number_change_next_btn).visibility = View.INVISIBLE
                } else {
                    findViewById<View>(R.id.phone_number_change_btn).visibility = View.INVISIBLE
                    findViewById<View>(R.id.phone_number_change_next_btn).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(arg0: Editable) {
            }
        })
    }

    /**
     * Removes every pending tick so the handler does not touch views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun showToast(string: String) {
        ToastTool.showToastInfo(this@PhoneNumberChangeActivity, string)
    }

    // 短信验证码接口
    private fun sendConfirm(mobile: String) {
        // The request carries the mobile number and the picture code. On success, removeMsg resets
        // time to 60 and a message with zero delay starts the countdown. On failure, the server's
        // errMsg is shown.
        val addmap = HashMap<String, String>()
        addmap["mobile"] = mobile
        addmap["picCode"] = findViewById<EditText>(R.id.et_pic_verify_code).text.toString()
        ApiTrueClient.instance.service.sendVerficationCodePic(ApiRequest.getRequestBody(addmap))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<String>(this@PhoneNumberChangeActivity) {
                    override fun success(data: String?) {
                        removeMsg()
                        handler.sendEmptyMessageDelayed(1, 0)
                    }

                    override fun failure(err: ApiError) {
                        ToastTool.showToastInfo(this@PhoneNumberChangeActivity, err.errMsg)
                    }
                })
    }

    //提交短信验证码结果
    private fun submitConfirm(phone: String, key: String) {
        // Sends the mobile number and the typed SMS code for verification. On success it also
        // restarts the countdown, then opens PhoneNumberNewActivity and finishes, and onDestroy
        // clears the queued ticks.
        val addup = HashMap<String, String>()
        addup["mobile"] = phone
        addup["verficationCode"] = key
        ApiTrueClient.instance.service.verificationCodeVer(ApiRequest.getRequestBody(addup))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Any>(this@PhoneNumberChangeActivity) {
                    override fun success(data: Any?) {
                        removeMsg()
                        handler.sendEmptyMessageDelayed(1, 0)
                        val intentc = Intent(this@PhoneNumberChangeActivity, PhoneNumberNewActivity::class.java)
                        startActivity(intentc)
                        this@PhoneNumberChangeActivity.finish()
                    }

                    override fun failure(err: ApiError) {
                        ToastTool.showToastInfo(this@PhoneNumberChangeActivity, err.errMsg)
                    }
                })
    }

    /**
     * Requests a picture captcha tied to the phone number and a device id.
     */
    fun getPicVerify(phone: String) {
        // 请求参数
        val addmap = HashMap<String, String>()
        addmap["mobile"] = phone
        // The device id source depends on the API level: from Android Q onward it is the
        // "PHONE-UUID" value read from SPUtils, and below Q it comes from
        // DeviceUtils.getDeviceId().
        val deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) SPUtils.getString("PHONE-UUID") else DeviceUtils.getDeviceId()

        addmap["deviceId"] = deviceId
        // 服务请求

        ApiTrueClient.instance.service.getPicVer(ApiRequest.getRequestBody(addmap))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Any>(this@PhoneNumberChangeActivity) {
                    override fun success(data: Any?) {
                        // The response data is taken as the captcha image URL. A non-empty URL
                        // shows the captcha row and loads the image with Glide into the same view
                        // that reloads on tap, and an empty one hides the row.
                        val picUrl = data as String
                        if (!TextUtils.isEmpty(picUrl)) {
                            findViewById<RelativeLayout>(R.id.rl_pic_psd).visibility = View.VISIBLE
                            Glide.with(this@PhoneNumberChangeActivity).load(picUrl).into(
                                    findViewById<ImageView>(R.id.tv_pic_iv)
                            )
                        } else {
                            findViewById<RelativeLayout>(R.id.rl_pic_psd).visibility = View.GONE
                        }
                    }

                    override fun failure(err: ApiError) {
                        ToastTool.showToastInfo(this@PhoneNumberChangeActivity, err.errMsg)
                    }
                })
    }
}
