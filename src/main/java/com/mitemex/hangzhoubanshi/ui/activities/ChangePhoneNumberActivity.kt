/*
 * Shows two phone numbers, alipayMobile and mobile, both taken from the launching intent, in two
 * selectable rows. The user then continues with the first one or verifies the second. With the
 * first row chosen, a status of "0" sends changeUserInfoMobile to the server, and any other status
 * just marks the app as logged in and finishes without a result. With the second row chosen,
 * InputValidationCodeActivity opens on request code 1005, and a RESULT_OK from it is passed back
 * up. The close button and the back key both open a confirm dialog, and confirming it finishes
 * with RESULT_OK.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.login.InputValidationCodeActivity
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import com.jeremyliao.liveeventbus.LiveEventBus

class ChangePhoneNumberActivity : BaseActivity(), View.OnClickListener {

    /**
     * These fields are copied from the intent in initData, and onClick reads them later to build
     * the request or the next intent.
     */
    var needLogin: Boolean = false
    private var alipayMobile: String? = ""
    var mobile: String? = ""
    var status: String? = ""
    var inputType: String? = ""
    var thirdId: String? = ""
    private var addressDialog: CustomDialog? = null
    /**
     * The default is 2 both here and in the getIntExtra fallback, so applicationId is never null
     * after initData runs.
     */
    var applicationId: Int? = 2
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_phone_number)
        initView()
        initData()
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        alipayMobile = intent.getStringExtra("alipayMobile")
        mobile = intent.getStringExtra("mobile")
        // Only "0" makes the first-row choice call the server; any other value, null included,
        // skips the request.
        status = intent.getStringExtra("ststus")
        inputType = intent.getStringExtra("inputType")
        thirdId = intent.getStringExtra("thirdId")
        applicationId = intent.getIntExtra("applicationId", 2)
        needLogin = intent.getBooleanExtra("needLogin", false)

        findViewById<TextView>(R.id.first_number).text = alipayMobile
        findViewById<TextView>(R.id.second_number).text = mobile
    }

    private fun initView() {
        findViewById<ImageView>(R.id.login_close).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.first_all).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.second_all).setOnClickListener(this)
        findViewById<ImageView>(R.id.forget_psd_phone_next_success).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.login_close -> {
                App.instance.isBank = "1"
                close()
            }
            // The two rows act as a radio pair. Either tap swaps the forget_psd_phone_next image
            // for forget_psd_phone_next_success, which is the only one of the two that initView
            // gives a click listener.
            R.id.first_all -> {
                findViewById<CheckBox>(R.id.first_check).isChecked = true
                findViewById<CheckBox>(R.id.second_check).isChecked = false
                findViewById<ImageView>(R.id.forget_psd_phone_next_success).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.forget_psd_phone_next).visibility = View.GONE
            }
            R.id.second_all -> {
                findViewById<CheckBox>(R.id.first_check).isChecked = false
                findViewById<CheckBox>(R.id.second_check).isChecked = true
                findViewById<ImageView>(R.id.forget_psd_phone_next_success).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.forget_psd_phone_next).visibility = View.GONE
            }
            R.id.forget_psd_phone_next_success -> {
                // If first_check is not checked, the second-row path runs.
                if (findViewById<CheckBox>(R.id.first_check).isChecked) {
                    if (status.equals("0")) {
                        changeUserInfoMobile(alipayMobile, mobile)
                    } else {
                        App.instance.isLogin = true
                        // Observers of STR_NEED_UPDATE_USER_INFO get true after 500 ms.
                        LiveEventBus.get<Boolean>("STR_NEED_UPDATE_USER_INFO").postDelay(true, 500)
                        finish()
                    }

                } else {
                    var intent = Intent(this, InputValidationCodeActivity::class.java)
                    // An inputType of "3" stores resOrFind "1" and is sent on as "1". Any other
                    // inputType, null included, stores "2" and is sent unchanged. The second
                    // number travels under the alipayMobile key.
                    if (inputType.equals("3")) {
                        SPUtils.saveString("resOrFind", "1")
                        inputType = "1"
                    }else{
                        SPUtils.saveString("resOrFind", "2")
                    }
                    intent.putExtra("alipayMobile", mobile)
                    // thirdId is added only when it is non-null, so the next screen finds the
                    // extra absent instead of null.
                    thirdId?.let {
                        intent.putExtra("thirdId", it)
                    }
                    intent.putExtra("inputType", inputType)
                    applicationId?.let {
                        intent.putExtra("applicationId", applicationId)
                    }
                    intent.putExtra("needLogin", needLogin)
                    startActivityForResult(intent, 1005)
                }
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the code screen closes this screen as well. Any other result
        // leaves the user here to choose again.
        if (requestCode == 1005 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, Intent())
            finish()
        }
    }


    /**
     * The confirm dialog is shown for the back key, which is then consumed here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // isBank is set before the dialog opens, so it stays "1" even when the user cancels.
            App.instance.isBank = "1"
            close()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The first number is sent as loginedMobile and the second as certifiedMobile. On success, the
     * caller receives RESULT_OK with status "success" after the login flag is set and the refresh
     * event is posted.
     */
    private fun changeUserInfoMobile(logginedMobile: String? = "", certifiedMobile: String? = "") {
        val params = mapOf("loginedMobile" to logginedMobile, "certifiedMobile" to certifiedMobile)
        ApiTrueClient.getInstance().service.changeUserInfoMobile(ApiRequest.getRequestBody(params))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun success(data: Any?) {
                    App.instance.isLogin = true
                    LiveEventBus.get<Boolean>("STR_NEED_UPDATE_USER_INFO").postDelay(true, 500)
                    val intent = Intent()
                    intent.putExtra("status", "success")
                    setResult(RESULT_OK, intent)
                    finish()
                }

                override fun failure(apiError: ApiError) {}
            })
    }

    private fun close() {
        // Each call builds a new CustomDialog and stores it in addressDialog, which both callbacks
        // use to dismiss it.
        addressDialog = CustomDialog(
            this,
            object : CustomDialog.OnBtnClickListener {
                override fun onCancel() {
                    addressDialog?.dismiss()
                }

                override fun onConfirm() {
                    addressDialog?.dismiss()
                    // If isLogin was not set by one of the paths above, the saved token is
                    // overwritten with an empty string before the screen closes.
                    if (!App.instance.isLogin) {
                        SPUtils.saveString("token", "")
                    }
                    val intent = Intent()
                    setResult(RESULT_OK, intent)
                    finish()
                }
            },
            "是否确认退出认证", "", "确定", getString(R.string.str_cancel)
        )
        addressDialog?.show()
    }


}
