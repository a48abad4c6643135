/*
 * Collects an identity card number during password recovery, checks its format, and opens
 * SetPasswordActivity once it passes. onCreate reads the launch extras before initView finds the
 * views and setClick wires them, so the mode flag is already set when the views are configured. In
 * matching mode, the number and the phone number from the intent are posted to the server, and
 * only a successful reply opens the next screen. Otherwise the local format check alone is enough.
 * Both paths go through navigateToSetPassword, which writes a preference and forwards the phone
 * number.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.login.SetPasswordActivity
import com.mitemex.hangzhoubanshi.tool.utils.EditTool
import com.mitemex.hangzhoubanshi.tool.utils.MeasureUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool

class IdCardValidateActivity : BaseActivity() {

    companion object {
        /**
         * Used only as the length at which the next button becomes visible; the actual format
         * check is MeasureUtil.isIdCard.
         */
        private const val ID_CARD_LENGTH = 18
        private const val REQUEST_CODE_SET_PASSWORD = 1003
    }

    private var idCardEditText: EditText?= null
    private var backButton: ImageView?= null
    private var switchToPhoneRecoveryTextView: TextView?= null
    /**
     * Set from the boolean "type" extra, defaulting to false. When true, the switch link is hidden
     * and the server match check runs before navigation.
     */
    private var shouldVerifyMobileAndIdMatch = false
    private var phoneNumber: String?= null
    private var nextButton: ImageView?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_idcard_validate)
        shouldVerifyMobileAndIdMatch = intent.getBooleanExtra("type", false)
        phoneNumber = intent.getStringExtra("mobile")
        // The received phone number is stored in preferences as well as kept in phoneNumber for
        // the matching request and the next screen's extra.
        SPUtils.saveString("mobile", phoneNumber)
        initView()
    }

    private fun initView() {
        idCardEditText = findViewById(R.id.forget_psd_phone_et)
        nextButton = findViewById(R.id.forget_psd_next)
        switchToPhoneRecoveryTextView = findViewById(R.id.forget_password_btn_changewith_mobile)
        backButton = findViewById(R.id.forget_password_ivBack)
        if (shouldVerifyMobileAndIdMatch) {
            switchToPhoneRecoveryTextView?.visibility = View.GONE
        }
        setClick()
    }

    private fun setClick() {
        val clearIdCardInputButton = findViewById<ImageView>(R.id.iv_phone_clear)
        clearIdCardInputButton?.setOnClickListener { idCardEditText?.setText("") }
        idCardEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val text = editable.toString()
                // Shown as soon as any character is typed, and hidden again when clearing empties
                // the field.
                clearIdCardInputButton?.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
                // With 17 characters the next button stays hidden and with 18 or more it shows, so
                // a click comes only after at least 18 characters are typed.
                nextButton?.visibility = if ((editable?.length ?: 0) >= ID_CARD_LENGTH) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        backButton?.setOnClickListener { finish() }

        nextButton?.setOnClickListener {
            // Empty input gets its own prompt before the format check runs, so isIdCard is reached
            // only with a non-empty value.
            val idCardNumber = EditTool.getEditText(idCardEditText?.text.toString())
            if (TextUtils.isEmpty(idCardNumber)) {
                showToast("请输入身份证号")
                return@setOnClickListener
            }

            if (!MeasureUtil.isIdCard(idCardNumber)) {
                showToast("身份证号码格式不正确")
                return@setOnClickListener
            }

            // If the match flag is set but no mobile extra was passed, the user only sees a prompt
            // and stays on this screen.
            if (shouldVerifyMobileAndIdMatch) {
                if (phoneNumber != null) {
                    checkCertNoIsMatching(phoneNumber!!, idCardNumber)
                } else {
                    showToast("手机号码不能为空")
                }
            } else {
                navigateToSetPassword()
            }
        }

        // The phone-recovery link only closes this screen, the same as the back button; it is
        // hidden in matching mode.
        switchToPhoneRecoveryTextView?.setOnClickListener { finish() }
    }

    private fun checkCertNoIsMatching(mobile: String, certNo: String) {
        val param = mapOf("mobile" to mobile, "certNo" to certNo)
        // Sends mobile and certNo as the request body. NetworkScheduler.compose() is applied
        // before subscribing, and ApiResponse routes the outcome to success or failure.
        ApiTrueClient.getInstance().service.checkCertNoIsMatching(ApiRequest.getRequestBody(param))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun success(result: Any?) {
                    navigateToSetPassword()
                }

                // Every failure, whatever its ApiError, shows the same mismatch message and leaves
                // the input in place for another try.
                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(this@IdCardValidateActivity, "当前输入身份证信息不匹配，请重新输入")
                }
            })
    }

    private fun navigateToSetPassword() {
        val intent = Intent(this@IdCardValidateActivity, SetPasswordActivity::class.java)
        // The "resOrFind" preference is written before the next screen is started, so it is
        // already stored when SetPasswordActivity opens.
        SPUtils.saveString("resOrFind", "4")
        intent.putExtra("mobilePhoneNum", phoneNumber)
        // Started for a result with request code 1003. phoneNumber can be null here when the
        // format-only path ran without a mobile extra.
        startActivityForResult(intent, REQUEST_CODE_SET_PASSWORD)
    }

    private fun showToast(message: String) {
        ToastTool.showToastInfo(this, message)
    }
}
