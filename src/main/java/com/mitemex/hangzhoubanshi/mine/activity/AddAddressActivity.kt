/*
 * Screen for adding a new delivery address or editing one passed in through the "address" extra;
 * both cases send the same request. initData fills the fields when editing. The area row opens a
 * city picker, and onActivityResult writes the picked area back into the field. The phone field
 * offers the logged-in user's own mobile number in a drop-down popup, driven by a text watcher and
 * a focus listener that share one phoneWindow. Saving checks the fields in canSave, then posts
 * them; on success it finishes with RESULT_OK.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.Address
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.utils.ToastUtils
import com.mitemex.hangzhoubanshi.ui.activities.AddressCityChooseActivity

import java.util.HashMap

/**
 * The activity is its own click listener for the save and default rows and its own focus listener
 * for the phone field; the other views use lambdas.
 */
class AddAddressActivity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Non-null only in edit mode. Its id goes into the save request; the field is left null when
     * adding.
     */
    private var addressInfo: Address? = null
    /**
     * Toggled by the default-address row and sent as status "1" (true) or "0" (false). In edit
     * mode it starts from the address's own status.
     */
    private var isDefault: Boolean = false
    /**
     * Created once by showPhonePop and then reused. Later calls only re-show it with
     * showAsDropDown or dismiss it.
     */
    private var phoneWindow: PopupWindow? = null
    /**
     * Each of these five handlers sets the window to one fixed alpha when its message arrives.
     * Returning false leaves the message unconsumed. Used together by the area click to fade the
     * screen in steps.
     */
    private val handler = Handler {
        BackgroudAlpha(0.5f)
        false
    }
    private val handler1 = Handler {
        BackgroudAlpha(0.6f)
        false
    }

    private val handler2 = Handler {
        BackgroudAlpha(0.9f)
        false
    }

    private val handler3 = Handler {
        BackgroudAlpha(0.8f)
        false
    }

    private val handler4 = Handler {
        BackgroudAlpha(0.7f)
        false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_add_address)

        setClickEvent()
        initData()
    }

    private fun initData() {
        // Without an "address" extra the screen stays in add mode: default title, empty fields,
        // isDefault false.
        if (intent == null || intent.getSerializableExtra("address") == null) return

        addressInfo = intent.getSerializableExtra("address") as Address?
        val title: TextView = findViewById(R.id.taskTitle)
        title.text = "修改地址"

        val addressArea: TextView = findViewById(R.id.addressArea)
        addressArea.text = addressInfo?.area

        val addressDetail: EditText = findViewById(R.id.addressDetail)
        addressDetail.setText(addressInfo?.address)

        val name: EditText = findViewById(R.id.name)
        name.setText(addressInfo?.receiver)

        val mobile: EditText = findViewById(R.id.mobile)
        mobile.setText(addressInfo?.mobile)

        // Only status "1" counts as default, the same value saveAddress sends for a default
        // address.
        if (addressInfo?.status == "1") {
            isDefault = true
            val defaultCheck: ImageView = findViewById(R.id.defaultCheck)
            defaultCheck.setImageResource(R.mipmap.icon_check_blue)
        }
    }

    private fun setClickEvent() {
        val addressArea: TextView = findViewById(R.id.addressArea)
        // Timed dimming while the picker opens: 0.9 at 150 ms, 0.8 at 175, 0.7 at 200, 0.6 at 225
        // and 0.5 at 250. Request code 100 is what onActivityResult matches, and that method
        // restores alpha 1.
        addressArea.setOnClickListener {
            handler2.sendEmptyMessageDelayed(0, 150)
            handler3.sendEmptyMessageDelayed(0, 175)
            handler4.sendEmptyMessageDelayed(0,200)
            handler1.sendEmptyMessageDelayed(0, 225)
            handler.sendEmptyMessageDelayed(0, 250)
            startActivityForResult(Intent(this, AddressCityChooseActivity::class.java), 100)
            overridePendingTransition(R.anim.activitydown_open, 0)

        }
        val ivBack: ImageView = findViewById(R.id.ivBack)
        ivBack.setOnClickListener {
            closeKeyboard()
            finish()
        }
        val save: TextView = findViewById(R.id.save)
        save.setOnClickListener(this)
        val defaultAddress: LinearLayout = findViewById(R.id.defaultAddress)
        defaultAddress.setOnClickListener(this)

        val mobile: EditText = findViewById(R.id.mobile)
        mobile.onFocusChangeListener = this

        val mobile2: EditText = findViewById(R.id.mobile)
        mobile2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // When the text is non-empty, the suggestion shows only if it is a prefix of the
            // stored mobile and under 11 characters. For example, with a stored number of
            // 13812345678, typing "138" shows it; "139", or any 11 characters, dismisses it. If
            // the user has no stored mobile, nothing changes. Empty text always shows the popup.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.isNotEmpty()) {
                    val userMobile = App.getInstance().userInfo?.mobile
                    if (userMobile != null) {
                        if (userMobile.startsWith(s.toString()) && s.length < 11) {
                            if (phoneWindow == null) {
                                val mobile1: EditText = findViewById(R.id.mobile)
                                showPhonePop(mobile1)
                            } else {
                                if (!phoneWindow!!.isShowing)
                                    phoneWindow!!.showAsDropDown(findViewById(R.id.mobile))
                            }
                        } else {
                            if (phoneWindow != null && phoneWindow!!.isShowing)
                                phoneWindow!!.dismiss()
                        }
                    }
                }else{
                    if (phoneWindow == null) {
                        val mobile1: EditText = findViewById(R.id.mobile)
                        showPhonePop(mobile1)
                    }else{
                        if (!phoneWindow!!.isShowing)
                            phoneWindow!!.showAsDropDown(findViewById(R.id.mobile))
                    }

                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Follows the same prefix rule as the text watcher when the phone field gains focus. Losing
     * focus dismisses the popup if it is showing.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.mobile -> {
                if (hasFocus && findViewById<EditText>(R.id.mobile).text.toString().isNotEmpty()) {
                    if (App.getInstance().userInfo?.mobile?.startsWith(findViewById<EditText>(R.id.mobile).text.toString()) == true && findViewById<EditText>(R.id.mobile).text.toString().length < 11) {
                        if (phoneWindow == null) {
                            val mobile: EditText = findViewById(R.id.mobile)
                            showPhonePop(mobile)
                        } else {
                            if (!phoneWindow!!.isShowing)
                                phoneWindow!!.showAsDropDown(findViewById(R.id.mobile))
                        }
                    } else {
                        if (phoneWindow != null && phoneWindow!!.isShowing)
                            phoneWindow!!.dismiss()
                    }
                }
                else if (hasFocus) {
                    if (phoneWindow == null) {
                        val mobile: EditText = findViewById(R.id.mobile)
                        showPhonePop(mobile)
                    }
                    else {
                        if (!phoneWindow!!.isShowing)
                            phoneWindow!!.showAsDropDown(findViewById(R.id.mobile))
                    }

                }
                else {
                    if (phoneWindow != null && phoneWindow!!.isShowing)
                        phoneWindow!!.dismiss()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.save -> {
                // Nothing is sent unless every required field is filled; canSave has already shown
                // the toast for the first empty one.
                if (canSave())
                    saveAddress()
            }

            R.id.defaultAddress -> {
                if (isDefault) {
                    isDefault = false
                    val defaultCheck: ImageView = findViewById(R.id.defaultCheck)
                    defaultCheck.setImageResource(R.mipmap.icon_uncheck)
                } else {
                    isDefault = true
                    val defaultCheck: ImageView = findViewById(R.id.defaultCheck)
                    defaultCheck.setImageResource(R.mipmap.icon_check_blue)
                }
            }
        }
    }


    private fun saveAddress() {
        // Values are trimmed before sending. The keys receiver, mobile, area, address, status and
        // id form the request body.
        val hashMap: MutableMap<String, Any> = HashMap()
        val name: EditText = findViewById(R.id.name)
        hashMap["receiver"] = name.text.toString().trim()
        val mobile: EditText = findViewById(R.id.mobile)
        hashMap["mobile"] = mobile.text.toString().trim()
        val addressArea: TextView = findViewById(R.id.addressArea)
        hashMap["area"] = addressArea.text.toString().trim()
        val addressDetail: EditText = findViewById(R.id.addressDetail)
        hashMap["address"] = addressDetail.text.toString().trim()
        if (isDefault) {
            hashMap["status"] = "1"
        } else {
            hashMap["status"] = "0"
        }

        // An empty id is sent when adding, so the same endpoint handles both adding and editing.
        if (addressInfo != null) {
            hashMap["id"] = addressInfo!!.id
        } else {
            hashMap["id"] = ""
        }


        ApiTrueClient.getInstance().service
            .addShippingAddress(ApiRequest.getRequestBody(hashMap))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this@AddAddressActivity) {
                // Closing the keyboard before finish keeps the soft input from lingering over the
                // previous screen. RESULT_OK lets the caller refresh.
                override fun success(data: Any?) {
                    closeKeyboard()
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun failure(apiError: ApiError) {
                    // A failure whose errCode is 0 is handled exactly like success. Any other code
                    // keeps the screen open and shows the server's message.
                    if (apiError.errCode == 0) {
                        closeKeyboard()
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        ToastTool.showToastInfo(this@AddAddressActivity,apiError.errMsg)
                    }
                }
            })
    }

    /**
     * Checks fields in screen order (area, detail, name, mobile) and stops at the first empty one
     * with its own toast. Only emptiness is checked; text made only of spaces passes here.
     */
    private fun canSave(): Boolean {
        val addressArea: TextView = findViewById(R.id.addressArea)
        if (addressArea.text.isNullOrEmpty()) {
            ToastUtils.getInstance(this)?.showMsg("请选择城市地区", 2, 0)
            return false
        }

        val addressDetail: EditText = findViewById(R.id.addressDetail)

        if (addressDetail.text.isNullOrEmpty()) {
            ToastUtils.getInstance(this)?.showMsg("请输入详细地址", 2, 0)
            return false
        }
        val name: EditText = findViewById(R.id.name)

        if (name.text.isNullOrEmpty()) {
            ToastUtils.getInstance(this)?.showMsg("请输入姓名", 2, 0)
            return false
        }

        val mobile: EditText = findViewById(R.id.mobile)
        if (mobile.text.isNullOrEmpty()) {
            ToastUtils.getInstance(this)?.showMsg("请输入手机号", 2, 0)
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Opacity is restored for every returned result, including cancel, before the request code
        // is checked, so the dimming from the area click never persists.
        BackgroudAlpha(1f)
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val addressArea: TextView = findViewById(R.id.addressArea)
                    // The picker returns the chosen area as the "data" string extra. Without
                    // RESULT_OK or data the old text stays.
                    addressArea.text = data.getStringExtra("data")
                }
            }
        }

    }


    /**
     * Builds a new PopupWindow holding a single TextView with the user's mobile and assigns it to
     * phoneWindow. Callers invoke this only while phoneWindow is null.
     */
    private fun showPhonePop(mView: View) {
        val view = layoutInflater.inflate(R.layout.mobile_textview, null)
        val tv = view as TextView
        tv.text = App.getInstance().userInfo?.mobile
        phoneWindow = PopupWindow(tv, WRAP_CONTENT, WRAP_CONTENT)
        phoneWindow!!.isOutsideTouchable = true
        phoneWindow!!.showAsDropDown(mView)
        // Tapping the suggestion fills the phone field with the full number and moves the cursor
        // to the end. The setText also runs the text watcher again.
        tv.setOnClickListener {
            phoneWindow!!.dismiss()
            val mobile: EditText = findViewById(R.id.mobile)
            mobile.setText(App.getInstance().userInfo?.mobile)
            Selection.setSelection((mobile.text as Spannable?)!!, mobile.text.length)
        }
    }

    /**
     * Returns InputMethodManager.isActive() directly as the result.
     */
    fun isKeyBoardShowing(): Boolean {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        //若为true：软键盘弹出  false：关闭
        if (imm.isActive) {
            return true
        }
        return false
    }

    /**
     * Changes the alpha of the whole activity window through its layout attributes. Values run
     * from 0 to 1, and 1f makes the window fully opaque again.
     */
    private fun BackgroudAlpha(bgAlpha: Float) {
        val lp = window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        window.attributes = lp
    }
}
