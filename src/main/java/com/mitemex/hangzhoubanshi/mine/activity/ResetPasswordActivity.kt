/*
 * Lets a user change their password, or set one when the launching intent carries setPassword "1";
 * in that mode the old-password field is hidden and an empty old password is sent. Each field has
 * an eye icon that switches masked and plain text through a Boolean kept in the icon's tag, and a
 * clear icon shown only while the field has text. Confirming validates the new password, makes
 * sure an RSA public key is cached (fetching it first if needed), then submits the encrypted
 * passwords. On success the session is cleared and logout events are posted; leaving always asks
 * through a confirmation dialog.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.tool.event.LoginEvent
import com.mitemex.hangzhoubanshi.tool.event.LogoutEvent
import com.mitemex.hangzhoubanshi.tool.utils.Base64Utils
import com.mitemex.hangzhoubanshi.tool.utils.RSAEncrypt
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.utils.ToastUtils
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import java.nio.charset.Charset
import java.util.regex.Pattern

class ResetPasswordActivity : BaseActivity() {
    /**
     * Holds the exit confirmation dialog so its own button callbacks can dismiss it; back()
     * replaces it with a new dialog on each call.
     */
    private var addressDialog: CustomDialog? = null
    /**
     * Mode flag read from the intent; only the exact string "1" selects set-password mode, while
     * null or any other value means change-password mode.
     */
    var setPassword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_reset_password)
        setPassword = intent.getStringExtra("setPassword")
        // In set-password mode the old-password field and its divider are removed from the layout
        // and the title text is replaced.
        if (setPassword != null && "1" == setPassword) {
            findViewById<EditText>(R.id.oldPassword).visibility = View.GONE
            findViewById<View>(R.id.oldPasswordDivider).visibility = View.GONE
            findViewById<TextView>(R.id.resetPasswordTitle).text = "设置密码"
        }
        // initView must run before setClickEvent's listeners can fire, because each eye click
        // casts the icon's tag to Boolean and a missing tag would throw.
        initView()
        setClickEvent()
    }

    /**
     * Starts all three eye icons in the hidden state: tag false plus the hide image, matching the
     * masked input the fields are expected to start with.
     */
    private fun initView() {
        findViewById<ImageView>(R.id.iv_psd_show).tag = false
        findViewById<ImageView>(R.id.iv_newPassword_show).tag = false
        findViewById<ImageView>(R.id.iv_confirmPassword_show).tag = false
        findViewById<ImageView>(R.id.iv_psd_show).setImageResource(R.mipmap.bg_password_hide)
        findViewById<ImageView>(R.id.iv_newPassword_show).setImageResource(R.mipmap.bg_password_hide)
        findViewById<ImageView>(R.id.iv_confirmPassword_show).setImageResource(R.mipmap.bg_password_hide)
    }

    private fun setClickEvent() {
        // Each eye icon flips its tag: false to true shows the text with
        // HideReturnsTransformationMethod and the show image, while true to false masks it again
        // with PasswordTransformationMethod. The tag is the only record of the state, so the image
        // and transformation must be changed together with it.
        findViewById<ImageView>(R.id.iv_psd_show).setOnClickListener {
            if (!(findViewById<ImageView>(R.id.iv_psd_show).tag as Boolean)) {
                findViewById<ImageView>(R.id.iv_psd_show).tag = true
                findViewById<ImageView>(R.id.iv_psd_show).setImageResource(R.mipmap.bg_password_show)
                findViewById<EditText>(R.id.oldPassword).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<ImageView>(R.id.iv_psd_show).tag = false
                findViewById<ImageView>(R.id.iv_psd_show).setImageResource(R.mipmap.bg_password_hide)
                findViewById<EditText>(R.id.oldPassword).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
        findViewById<ImageView>(R.id.iv_newPassword_show).setOnClickListener {
            Log.i("jsc", "on:" + (findViewById<ImageView>(R.id.iv_newPassword_show).tag as Boolean))
            if (!(findViewById<ImageView>(R.id.iv_newPassword_show).tag as Boolean)) {
                findViewById<ImageView>(R.id.iv_newPassword_show).tag = true
                findViewById<ImageView>(R.id.iv_newPassword_show).setImageResource(R.mipmap.bg_password_show)
                findViewById<EditText>(R.id.newPassword).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<ImageView>(R.id.iv_newPassword_show).tag = false
                findViewById<ImageView>(R.id.iv_newPassword_show).setImageResource(R.mipmap.bg_password_hide)
                findViewById<EditText>(R.id.newPassword).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
        findViewById<ImageView>(R.id.iv_confirmPassword_show).setOnClickListener {
            if (!(findViewById<ImageView>(R.id.iv_confirmPassword_show).tag as Boolean)) {
                findViewById<ImageView>(R.id.iv_confirmPassword_show).tag = true
                findViewById<ImageView>(R.id.iv_confirmPassword_show).setImageResource(R.mipmap.bg_password_show)
                findViewById<EditText>(R.id.confirmPassword).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<ImageView>(R.id.iv_confirmPassword_show).tag = false
                findViewById<ImageView>(R.id.iv_confirmPassword_show).setImageResource(R.mipmap.bg_password_hide)
                findViewById<EditText>(R.id.confirmPassword).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
        // The back icon hides the keyboard before showing the same exit dialog that the system
        // back press uses.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { closeKeyboard();back() }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // Only the new password is checked here; the confirm field is sent as typed, with no
            // local comparison against the new password.
            if (canCommit()) {
                commitPassword()
            }
        }
        // Each text watcher shows its field's clear icon while the text is non-empty and hides it
        // once the field becomes empty, including after the clear icon itself empties it.
        findViewById<EditText?>(R.id.oldPassword)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val inputInfo = editable.toString()
                if (inputInfo.isNotEmpty()) {
                    findViewById<ImageView>(R.id.iv_pwd_close).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_pwd_close).visibility = View.GONE
                }
            }
        })
        findViewById<EditText?>(R.id.newPassword)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val inputInfo = editable.toString()
                if (inputInfo.isNotEmpty()) {
                    findViewById<ImageView>(R.id.iv_newPassword_close).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_newPassword_close).visibility = View.GONE
                }
            }
        })
        findViewById<EditText?>(R.id.confirmPassword)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                val inputInfo = editable.toString()
                if (inputInfo.isNotEmpty()) {
                    findViewById<ImageView?>(R.id.iv_confirmPassword_close)?.visibility = View.VISIBLE
                } else {
                    findViewById<ImageView?>(R.id.iv_confirmPassword_close)?.visibility = View.GONE
                }
            }
        })
        // Clearing with an empty string fires the watcher above, which then hides this icon.
        findViewById<ImageView>(R.id.iv_pwd_close).setOnClickListener { findViewById<EditText?>(R.id.oldPassword)?.setText("") }
        findViewById<ImageView>(R.id.iv_newPassword_close).setOnClickListener { findViewById<EditText?>(R.id.newPassword)?.setText("") }
        findViewById<ImageView>(R.id.iv_confirmPassword_close).setOnClickListener { findViewById<EditText?>(R.id.confirmPassword)?.setText("") }
    }

    /**
     * Builds the request map from the three fields, each trimmed and RSA-encrypted with the cached
     * public key, and posts it to resetPassword. The old-password check runs only after the key
     * check, so with no cached key nothing is validated until the key arrives.
     */
    fun commitPassword() {
        // With no cached key the submit is abandoned here; getPublicKey calls commitPassword again
        // only if it receives a non-empty key, so a failed fetch leaves the user to tap confirm
        // again.
        if (TextUtils.isEmpty(SPUtils.getString("rsaPublicKey"))) {
            getPublicKey()
            return
        }
        val map = HashMap<String, String?>()
        // In change mode a blank old password stops the submit with a prompt. In set mode the key
        // is still sent, but with an empty value instead of ciphertext.
        if ("1" != setPassword) {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.oldPassword).text.toString().trim())) {
                ToastTool.showToastInfo(this@ResetPasswordActivity, "请输入原密码")
                return
            }
            map["oldPassword"] = RSAEncrypt.encryptWithPublicKey(
                findViewById<EditText>(R.id.oldPassword).text.toString().trim(),
                SPUtils.getString("rsaPublicKey")
            )
        } else {
            map["oldPassword"] = ""
        }
        // Trimming means leading or trailing spaces typed in any field are never sent.
        map["newPassword"] = RSAEncrypt.encryptWithPublicKey(
            findViewById<EditText>(R.id.newPassword).text.toString().trim(),
            SPUtils.getString("rsaPublicKey")
        )
        map["confirm"] = RSAEncrypt.encryptWithPublicKey(
            findViewById<EditText>(R.id.confirmPassword).text.toString().trim(),
            SPUtils.getString("rsaPublicKey")
        )
        ApiTrueClient.getInstance().getService().resetPassword(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any?>(this@ResetPasswordActivity) {
                override fun success(data: Any?) {
                    // The success text depends on the mode, chosen the same way as in onCreate.
                    val prompt = if ("1" == setPassword) "设置成功" else "修改成功"

                    // The user record is marked as having a password and given the new password
                    // encoded by Base64Utils with a charset and key read from string resources.
                    // The same trimmed text is used that was encrypted for the request.
                    App.getInstance()?.userInfo?.setPassword = true
                    App.getInstance()?.userInfo?.passwd = Base64Utils.encrypt(
                        findViewById<EditText>(R.id.newPassword).text.toString().trim(),
                        Charset.forName(resources.getString(R.string.des_set)),
                        resources.getString(R.string.des_key)
                    )
                    ToastUtils.getInstance(this@ResetPasswordActivity)?.showMsg(prompt, 1, 0)
                    closeKeyboard()
                    // The session is ended: the token and stored ID card are cleared, the app is
                    // marked logged out, the user record is dropped and both login-false and
                    // logout events are broadcast, so the user must sign in again with the new
                    // password.
                    SPUtils.saveString("token", "")
                    SPUtils.saveUserIDCard(null)
                    App.getInstance()?.setLogin(false)
                    App.getInstance()?.userInfo = null
                    RxBus.getIntanceBus()?.post(LoginEvent(false))
                    RxBus.getIntanceBus()?.post(LogoutEvent())
                    // RESULT_OK lets the caller know the password was changed and the session
                    // ended.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun failure(apiError: ApiError) {
                    // Server errors only show their message; the fields keep their text so the
                    // user can correct and resubmit.
                    ToastUtils.getInstance(this@ResetPasswordActivity)?.showMsg(apiError.errMsg, 2, 0)
                }
            })
    }

    /**
     * Fetches the server's public key; any failure or empty reply stores an empty key, so the next
     * submit fetches again.
     */
    private fun getPublicKey() {
        ApiTrueClient.getInstance().getService().getPublicKey()
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<String?>(this@ResetPasswordActivity) {
                override fun failure(apiError: ApiError) {
                    SPUtils.saveString("rsaPublicKey", "")
                }

                override fun success(data: String?) {
                    if (!TextUtils.isEmpty(data)) {
                        SPUtils.saveString("rsaPublicKey", data)
                        // The key is saved before the retry, so the retried commitPassword passes
                        // its key check and cannot loop back here.
                        commitPassword()
                    } else {
                        SPUtils.saveString("rsaPublicKey", "")
                    }
                }
            })
    }

    /**
     * Accepts 8 to 20 letters and digits with at least one uppercase and one lowercase letter;
     * digits are allowed but not required. "Abcdefg1" passes, "abcdefg1" fails with no uppercase
     * letter, and "Abcdefg!" fails because "!" is outside the allowed set.
     */
    private fun canCommit(): Boolean {
        val input = findViewById<EditText>(R.id.newPassword).text.toString().trim()

        // 长度8-20， 字母大小写,数字
        val regex = "^(?=.*?[A-Z])(?=.*?[a-z])[A-Za-z0-9]{8,20}$"
        if (!Pattern.matches(regex, input)) {
            ToastTool.showToastInfo(this, "密码错误, 请注意字母大小写")
            return false
        }
        return true
    }

    //重写返回事件
    override fun onBackPressed() {
        // super is not called, so a system back press only shows the exit dialog and the screen
        // closes only through its confirm button.
        back()
    }

    private fun back() {
        // Confirm dismisses the dialog and closes the screen without saving; cancel only dismisses
        // it and leaves the entered text in place.
        addressDialog = CustomDialog(this@ResetPasswordActivity, object : CustomDialog.OnBtnClickListener {
            override fun onConfirm() {
                addressDialog?.dismiss()
                finish()
            }

            override fun onCancel() {
                addressDialog?.dismiss()
            }
        }, "确定要退出修改吗？", "", "确定", this@ResetPasswordActivity.getString(R.string.str_cancel))
        addressDialog?.show()
    }
}
