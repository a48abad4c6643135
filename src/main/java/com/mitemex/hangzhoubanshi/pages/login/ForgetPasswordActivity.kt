/*
 * Collects a phone number for password recovery, prefilled when the alipayMobile intent extra is
 * present. initView binds the views and creates the EditTool, then setClick wires the field
 * watcher, the clear and back buttons, and the iv button, which validates the number and calls
 * checkMobile. checkMobile posts the number to the service. A success result means the number is
 * not registered and only shows a toast, while a failure result opens
 * ForgetInputValidationCodeActivity with the number and closes this screen. iv and the
 * forget_psd_phone_next image swap visibility, so only one of them shows at a time.
 */
package com.mitemex.hangzhoubanshi.pages.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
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
import com.mitemex.hangzhoubanshi.tool.utils.EditTool
import com.mitemex.hangzhoubanshi.tool.utils.MeasureUtil
import com.mitemex.hangzhoubanshi.tool.utils.StatusBarUtil
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.ui.activities.IdCardValidateActivity

/**
 * 忘记密码界面
 */
class ForgetPasswordActivity : BaseActivity() {

    /**
     * Created in initView before setClick reads it; the null checks in setClick only matter if
     * that order changes.
     */
    private var editTool: EditTool? = null
    private var et: EditText? = null

    private var iv: ImageView? = null

    private var backIv: ImageView? = null
    /**
     * Null when the extra is absent; a non-null value both prefills et and shows iv immediately.
     */
    var alipayMobile: String? = null

    companion object {
        /**
         * onCreate sets this to the latest created instance. onDestroy clears it for that instance.
         */
        var instance: ForgetPasswordActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)
        StatusBarUtil.setLightMode(this)
        instance = this

        initView()

    }

    override fun onDestroy() {
        // Identity check, so destroying an older instance does not clear a newer one that has
        // already replaced it in instance.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    private fun initView() {
        alipayMobile = intent.getStringExtra("alipayMobile")
        et = findViewById(R.id.forget_psd_phone_et)
        // The text is set before any watcher is attached, so the watcher never reacts to this
        // prefill; setClick sets iv visibility itself for this case.
        if (alipayMobile != null) {
            et!!.text = Editable.Factory.getInstance().newEditable(alipayMobile)
        }

        iv = findViewById(R.id.forget_psd_phone_iv)
        backIv = findViewById(R.id.forget_password_ivBack)


        //封装的EditText控件
        editTool = EditTool()
        // Must follow the findViewById calls, because setClick dereferences et, iv and backIv with
        // !!.
        setClick()

    }

    private fun setClick() {
        // Covers the prefill case that the watcher misses; the clear button is not shown here,
        // since only iAfterTextChanged toggles it.
        if (alipayMobile!=null){
            iv!!.visibility=View.VISIBLE
            var next=findViewById<ImageView>(R.id.forget_psd_phone_next)
            next!!.visibility=View.GONE
        }
        findViewById<ImageView>(R.id.iv_username_clear).setOnClickListener {
            if (et != null){
                et!!.setText("")
            }
        }

        if (editTool != null) {
            editTool!!.setFormatEditText(et)
        }

        if (editTool != null) {
            editTool!!.setiTextWatcher(object : EditTool.ITextWatcher {
                override fun iBeforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun iTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Counts every character of the current field text and checks no format here,
                    // since the iv click does that. For example, 11 characters shows iv and hides
                    // the next image, and deleting back to 10 hides iv and shows the next image
                    // again.
                    if (et!!.text.toString().length >= 11) {
                        iv!!.visibility=View.VISIBLE
                        var next=findViewById<ImageView>(R.id.forget_psd_phone_next)
                        next!!.visibility=View.GONE
                    } else {
                        iv!!.visibility=View.GONE
                        var next=findViewById<ImageView>(R.id.forget_psd_phone_next)
                        next!!.visibility=View.VISIBLE
                    }

                }

                override fun iAfterTextChanged(s: Editable?) {
                    val str: String = s.toString()
                    // The clear button shows for any non-empty text and hides once the field is
                    // empty again.
                    if (str.isNotEmpty()) {
                        findViewById<ImageView>(R.id.iv_username_clear).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.iv_username_clear).visibility = View.GONE
                    }
                }
            })
        }

        backIv!!.setOnClickListener {
            finish()
        }

        iv!!.setOnClickListener {
            // The raw field text passes through EditTool.getEditText, and that result is both
            // validated and sent to checkMobile.
            val text = EditTool.getEditText(et!!.text.toString())
            //手机号是否为空
            if (TextUtils.isEmpty(text)) {
                showToast("请输入手机号")
                return@setOnClickListener
            }

            //手机号格式是否正确
            if (!MeasureUtil.isPhoneNum(text)) {
                showToast("手机号格式不正确")
                return@setOnClickListener
            }
            // Reached only when the text is non-empty and MeasureUtil.isPhoneNum accepts it; the
            // empty check comes first so the user sees the more specific message.
            checkMobile(text)
        }

        findViewById<TextView>(R.id.forget_psd_phone_tv).setOnClickListener {
            startActivity(Intent(this@ForgetPasswordActivity, IdCardValidateActivity::class.java))
        }
    }

    private fun showToast(str: String){
        ToastTool.showToastInfo(this,str)
    }

    /**
     * Sends the number as the mobile field of the request body. Callbacks run after
     * NetworkScheduler.compose, with this activity passed to ApiResponse.
     */
    private fun checkMobile(s: String) {
        val map=mapOf(
            "mobile" to s
        )
        var request = ApiTrueClient.getInstance().getService()
        request.checkMobile(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun success(data: Any?) {
                    // A success result is read as the number not being registered, so the screen
                    // stays open for another entry.
                    showToast("该手机号码未注册，请先注册")
                }

                override fun failure(apiError: ApiError) {
                    // Any failure result continues recovery: the number goes on as PhoneNum with
                    // inputType set to "2", and finish removes this screen from the back stack.
                    val intent = Intent(this@ForgetPasswordActivity, ForgetInputValidationCodeActivity::class.java)
                    intent.putExtra("PhoneNum", s)
                    intent.putExtra("inputType", "2")
                    startActivity(intent)
                    finish()
                }
            })
    }


}
