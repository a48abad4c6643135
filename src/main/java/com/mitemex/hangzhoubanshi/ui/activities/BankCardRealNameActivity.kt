/*
 * Collects a bank card number, cardholder name, ID type and number and a phone number, then
 * launches BankCardVerifyActivity with them for request 1004. If that screen returns RESULT_OK,
 * its result is passed on to this screen's caller and this screen closes. Each input's listener
 * calls buttonState, which enables the submit button only when every field rule and the agreement
 * checkbox are satisfied. The card number watcher regroups digits in fours with spaces and
 * repositions the cursor. The name watcher cuts the name down to 32 bytes in GBK encoding.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.utils.IdCardValidator
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import com.mitemex.hangzhoubanshi.tool.views.NoteEditText

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class BankCardRealNameActivity : BaseActivity() {
    /**
     * Holds the most recent help dialog; each help icon click builds a new one and replaces the
     * reference.
     */
    private var dialog: CustomDialog? = null
    private var hasVerifyBankCard = false

    private var mBankCardNumber = ""
    private var mName = ""
    private var mIdNo = ""
    private var mPhone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_bankcard_realname)

        //标题
        val title = findViewById<TextView>(R.id.new_title)
        title.text = "实名认证-银行卡验证"

        //返回按钮
        val topBack = findViewById<RelativeLayout>(R.id.back_iv)
        topBack.setOnClickListener(View.OnClickListener { finish() })

        //证件类型
        val rlCardType = findViewById<RelativeLayout>(R.id.bankcard_realname_type_rl)
        // The keyboard is hidden first so it does not stay open over the picker.
        rlCardType.setOnClickListener(View.OnClickListener {
            hintKbTwo()
            showPickerView()
        })

        //帮助提示
        val ivName = findViewById<ImageView>(R.id.ivName)
        ivName.setOnClickListener {
            dialog = CustomDialog(
                this@BankCardRealNameActivity,
                null,
                "持卡人说明",
                "为验证本人操作，请使用认证用户本人的银行卡",
                "",
                "",
                true
            )
            dialog?.show()
        }

        val ivPhone = findViewById<ImageView>(R.id.ivPhone)
        ivPhone.setOnClickListener {
            dialog = CustomDialog(
                this@BankCardRealNameActivity,
                null,
                "预留手机号说明",
                "预留手机号是您在办理该银行卡时填写的手机号码",
                "",
                "",
                true
            )
            dialog?.show()
        }

        val ivCard = findViewById<ImageView>(R.id.ivCard)
        ivCard.setOnClickListener {
            dialog = CustomDialog(
                this@BankCardRealNameActivity,
                null,
                "证件号说明",
                "请提供对应证件的证件号码",
                "",
                "",
                true
            )
            dialog?.show()
        }

        val bottomButton = findViewById<Button>(R.id.btn)
        // Reads the fields' current text at click time. The card type label is mapped to a code
        // ("居民身份证" gives "01", "其他证" gives "99"). A label outside the list, such as the "请选择"
        // placeholder, adds no card type extra.
        bottomButton.setOnClickListener(View.OnClickListener {
            val intent = Intent(this@BankCardRealNameActivity, BankCardVerifyActivity::class.java)
            intent.putExtra(
                BankCardVerifyActivity.EXTRA_PHONE,
                findViewById<EditText>(R.id.etPhone).text.toString()
            )
            intent.putExtra(
                BankCardVerifyActivity.EXTRA_NAME,
                findViewById<EditText>(R.id.eTName).text.toString()
            )
            intent.putExtra(
                BankCardVerifyActivity.EXTRA_IDNO,
                findViewById<EditText>(R.id.eTIDNo).text.toString()
            )
            if (findViewById<TextView>(R.id.bankcard_realname_type_tv).getText() == "居民身份证") {
                intent.putExtra(BankCardVerifyActivity.EXTRA_CARDTYPE, "01")
            } else if (findViewById<TextView>(R.id.bankcard_realname_type_tv).getText() == "军官证") {
                intent.putExtra(BankCardVerifyActivity.EXTRA_CARDTYPE, "02")
            } else if (findViewById<TextView>(R.id.bankcard_realname_type_tv).getText() == "护照") {
                intent.putExtra(BankCardVerifyActivity.EXTRA_CARDTYPE, "03")
            } else if (findViewById<TextView>(R.id.bankcard_realname_type_tv).getText() == "回乡证") {
                intent.putExtra(BankCardVerifyActivity.EXTRA_CARDTYPE, "04")
            } else if (findViewById<TextView>(R.id.bankcard_realname_type_tv).getText() == "台胞证") {
                intent.putExtra(BankCardVerifyActivity.EXTRA_CARDTYPE, "05")
            } else if (findViewById<TextView>(R.id.bankcard_realname_type_tv).getText() == "警官证") {
                intent.putExtra(BankCardVerifyActivity.EXTRA_CARDTYPE, "06")
            } else if (findViewById<TextView>(R.id.bankcard_realname_type_tv).getText() == "士兵证") {
                intent.putExtra(BankCardVerifyActivity.EXTRA_CARDTYPE, "07")
            } else if (findViewById<TextView>(R.id.bankcard_realname_type_tv).getText() == "其他证") {
                intent.putExtra(BankCardVerifyActivity.EXTRA_CARDTYPE, "99")
            }
            // Separators are removed before sending, so "6222 0212 3456 7890" is sent as
            // "6222021234567890".
            intent.putExtra(
                BankCardVerifyActivity.EXTRA_CARDNO,
                findViewById<NoteEditText>(R.id.editText).text
                    .toString()
                    .replace(" ", "")
            )
            // Request code 1004 must match the check in onActivityResult, or the verification
            // result is not forwarded.
            startActivityForResult(intent, 1004)
        })

        val agreementCheck = findViewById<CheckBox>(R.id.bankcard_realname_agreement)
        // Ticking or unticking the agreement re-evaluates whether submit is allowed.
        agreementCheck.setOnCheckedChangeListener { compoundButton, b -> buttonState() }

        // The prefix "我已阅读并同意" is 7 characters, so the span from 7 to 16 covers the 9 characters
        // of "《个人信息授权书》", brackets included.
        val builder = SpannableStringBuilder("我已阅读并同意《个人信息授权书》")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                JumpUtils.jumpTo(
                    this@BankCardRealNameActivity,
                    "https://app.cityportal.example/h5/#/personalInfoGrant"
                )
            }

            override fun updateDrawState(ds: TextPaint) {//设置文字颜色
                ds.color = Color.parseColor("#3A5CE0")
                ds.isUnderlineText = false
            }
        }, 7, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
        findViewById<TextView>(R.id.bankcard_realname_agreement_txt).setMovementMethod(
            LinkMovementMethod.getInstance()
        )
        findViewById<TextView>(R.id.bankcard_realname_agreement_txt).text = builder

        // 23 characters is room for 19 digits plus the four separators the watcher inserts.
        findViewById<NoteEditText>(R.id.editText).maxLength = 23

        findViewById<NoteEditText>(R.id.editText).addTextChangedListener(object : TextWatcher {
            // isChanged guards against re-entry: setText in afterTextChanged fires this watcher
            // again, and the nested onTextChanged finds isChanged true and clears it, so the
            // nested afterTextChanged skips reformatting.
            internal var isChanged = false
            internal var location = 0 //记录光标的位置
            private var tempChar: CharArray? = null
            private val buffer = StringBuffer()
            internal var konggeNumberB = 0 //空格数目

            internal var beforeTextLength = 0
            internal var onTextLength = 0
            internal var isDelete = false //判断是否是删除键

            // Clears the working buffer and counts the spaces in the text before the edit into
            // konggeNumberB, which afterTextChanged compares with the new count.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                this.beforeTextLength = s.length
                if (buffer.length > 0) {
                    buffer.delete(0, buffer.length)
                }
                konggeNumberB = 0
                for (i in 0 until s.length) {
                    if (s[i] == ' ') {
                        konggeNumberB++
                    }
                }
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                onTextLength = s.length
                buffer.append(s.toString())
                // Reformatting is skipped when the length is unchanged, when the text is 3
                // characters or shorter (no separator needed yet) and on the re-entrant call.
                // isDelete is true when the edit removed characters without inserting any.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false
                } else {
                    isChanged = true
                    isDelete = count == 0
                }
            }

            override fun afterTextChanged(s: Editable) {
                if (isChanged) {
                    // Starts from the cursor position after the edit. Spaces are first stripped
                    // from the buffer; deleting without advancing index avoids skipping a
                    // character.
                    location = findViewById<NoteEditText>(R.id.editText).selectionEnd
                    var index = 0
                    while (index < buffer.length) {
                        if (buffer[index] == ' ') {
                            buffer.deleteCharAt(index)
                        } else {
                            index++
                        }
                    }

                    // Inserting at 4, 9, 14 and 19 in the growing buffer puts a space after each
                    // group of four. For "12345": the insert at index 4 gives "1234 5" and
                    // konggeNumberC becomes 1.
                    index = 0
                    var konggeNumberC = 0
                    while (index < buffer.length) {
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ')
                            konggeNumberC++
                        }
                        index++
                    }

                    // A cursor in the middle of the text, just past a group boundary (5, 10, 15,
                    // 20), counts as an extra space on insert, so the cursor is pushed past the
                    // separator.
                    if (findViewById<NoteEditText>(R.id.editText).selectionEnd != s.toString().length
                        && (findViewById<NoteEditText>(R.id.editText).selectionEnd == 5 || findViewById<NoteEditText>(R.id.editText)
                            .selectionEnd == 10
                                || findViewById<NoteEditText>(R.id.editText).selectionEnd == 15 || findViewById<NoteEditText>(R.id.editText).selectionEnd == 20)
                    ) {
                        if (!isDelete) {
                            konggeNumberC++
                        }
                    }
                    // More spaces than before means a separator now sits before the cursor. Typing
                    // the fifth digit: the cursor is at 5, the count goes from 0 to 1, so location
                    // becomes 6, after "1234 5".
                    if (konggeNumberC > konggeNumberB) {
                        location++
                    }

                    // Any space count recorded by the field is added to the cursor and then reset
                    // to zero, so it is applied only once.
                    if (findViewById<NoteEditText>(R.id.editText).spaceCharCount > 0) {
                        location += findViewById<NoteEditText>(R.id.editText).spaceCharCount
                        findViewById<NoteEditText>(R.id.editText).spaceCharCount = 0
                    }
                    // For a mid-text cursor away from a boundary, a separator count rising from 1
                    // to 2, 2 to 3 or 3 to 4 undoes the earlier increment, keeping the cursor
                    // beside the character just typed.
                    if (location < buffer.length && findViewById<NoteEditText>(R.id.editText).selectionEnd != 5 && findViewById<NoteEditText>(R.id.editText).selectionEnd != 10 && findViewById<NoteEditText>(R.id.editText).selectionEnd != 15 && findViewById<NoteEditText>(R.id.editText).selectionEnd != 20) {
                        if (konggeNumberB == 1 && konggeNumberC == 2) {
                            location--
                        }
                        if (konggeNumberB == 2 && konggeNumberC == 3) {
                            location--
                        }
                        if (konggeNumberB == 3 && konggeNumberC == 4) {
                            location--
                        }
                    }

                    tempChar = CharArray(buffer.length)
                    buffer.getChars(0, buffer.length, tempChar!!, 0)
                    val editable = buffer.toString()
                    // Clamps the cursor to the new text length and, when a maximum length is set
                    // (not -1), to that maximum; a negative value becomes 0.
                    if (location > editable.length) {
                        location = editable.length
                        if (findViewById<NoteEditText>(R.id.editText).maxLength != -1) {
                            if (location > findViewById<NoteEditText>(R.id.editText).maxLength) {
                                location = findViewById<NoteEditText>(R.id.editText).maxLength
                            }
                        }
                    } else if (location < 0) {
                        location = 0
                    }

                    // setText re-enters this watcher (see isChanged). The selection is set
                    // afterwards because replacing the text resets the cursor.
                    findViewById<NoteEditText>(R.id.editText).setText(editable)
                    val etable = findViewById<NoteEditText>(R.id.editText).text
                    Selection.setSelection(etable, location)
                    isChanged = false

                    val bottomButton = findViewById<Button>(R.id.btn)
                    // This check uses the length alone; buttonState below then applies the full
                    // set of rules.
                    bottomButton.isEnabled = etable!!.length >= 14
                }

                buttonState()
            }
        })

        findViewById<NoteEditText>(R.id.editText).onFocusChangeListener = object :
            View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // On leaving the card field a toast is shown if fewer than 14 characters, spaces
                // included, were entered; nothing else is blocked.
                if (!hasFocus) {
                    buttonBankCheck()
                }
            }
        }

        findViewById<EditText>(R.id.eTName).addTextChangedListener(object : TextWatcher {
            private var mCharCount: Int = 0
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // This first value only decides whether to move the cursor to the end. It is then
                // replaced by the GBK byte length of the whole name, where a Chinese character
                // takes 2 bytes and an ASCII letter 1, so 32 bytes is 16 Chinese characters.
                mCharCount = before + count
                if (mCharCount > 32) {
                    findViewById<EditText>(R.id.eTName).setSelection(findViewById<EditText>(R.id.eTName).text.length)
                }
                try {
                    mCharCount =
                        findViewById<EditText>(R.id.eTName).text.toString().toByteArray(Charset.forName("GBK")).size
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }

            }

            override fun afterTextChanged(s: Editable?) {
                if (mCharCount > 32) {
                    var prefix: CharSequence? = null
                    // Prefixes are tried from shortest up, and the first one exactly 32 bytes long
                    // is kept. For "a" followed by 16 Chinese characters (33 bytes), no prefix is
                    // exactly 32 bytes: the last one tried is "a" plus 15 characters, 31 bytes.
                    for (i in 0 until s.toString().length) {
                        prefix = s.toString().subSequence(0, i)
                        try {
                            if (prefix.toString().toByteArray(Charset.forName("GBK")).size == 32
                            ) {
                                // Setting the shortened text fires this watcher again; the count
                                // is then 32 at most, so no further cut happens.
                                findViewById<EditText>(R.id.eTName).setText(prefix.toString())
                                break
                            }
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }

                    }
                    // This compares the major version in the release string with 4. If the loop
                    // ended without a break, prefix is the text minus its last character.
                    if ((Build.VERSION.RELEASE.substringBefore('.').toIntOrNull() ?: 0) >= 4) {
                        if (prefix != null) {
                            findViewById<EditText>(R.id.eTName).setText(prefix.toString())
                        }
                    }
                }
                buttonState()
            }

        })

        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The phone field affects only the submit state; buttonState requires exactly 11
                // characters.
                buttonState()
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        findViewById<EditText>(R.id.eTIDNo).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Any non-empty ID number passes buttonState; its format is not checked here.
                buttonState()
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
        // Sends a click to the name field 200 ms after onCreate, once the layout has been posted.
        findViewById<EditText>(R.id.eTName).postDelayed({
            findViewById<EditText>(R.id.eTName).performClick()
        }, 200)
    }

    /**
     * 按钮状态
     */
    private fun buttonState() {
        // Submit is enabled only when the name is non-empty, the phone has exactly 11 characters,
        // the ID is non-empty, the card text has at least 14 characters including spaces (for
        // example "1234 5678 9012", 12 digits), the agreement is ticked and a type other than
        // "请选择" is chosen.
        val bottomButton = findViewById<Button>(R.id.btn)
        var buttonEnable = false

        if ((findViewById<EditText>(R.id.eTName).text.length > 0 && findViewById<EditText>(R.id.etPhone).text.length == 11 && findViewById<EditText>(R.id.eTIDNo).text.length != 0)
            && findViewById<NoteEditText>(R.id.editText).text!!.length >= 14
            && findViewById<CheckBox>(R.id.bankcard_realname_agreement).isChecked
            && findViewById<TextView>(R.id.bankcard_realname_type_tv).getText() != "请选择"
        ) {
            buttonEnable = true
        }

        bottomButton.isEnabled = buttonEnable

    }

    private fun buttonBankCheck() {
        val text = findViewById<NoteEditText>(R.id.editText).text
        // Length counts the separators, so 14 characters means 12 digits.
        if (text!!.length < 14) {
            ToastTool.showToastInfo(this, "请正确输入银行卡号")
        }
    }

    /**
     * 是否是有效身份证
     * @param idNo 身份证号
     * @return 是否有效
     */
    private fun isIdCardNumber(idNo: String): Boolean {
        // A new validator is built on each call, and its answer is returned as is.
        val validator = IdCardValidator()
        return validator.isValidatedAllIdcard(idNo)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        return super.dispatchTouchEvent(ev)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for request 1004 is forwarded to this screen's caller with the
        // same data, and only then does this screen close. A cancelled verification leaves the
        // form open for editing.
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    fun showPickerView() {// 弹出选择器
        // The order and labels here must match the label-to-code chain in the submit handler,
        // which compares the chosen text exactly.
        val mList: MutableList<String> = mutableListOf()
        mList.add("居民身份证")
        mList.add("军官证")
        mList.add("护照")
        mList.add("回乡证")
        mList.add("台胞证")
        mList.add("警官证")
        mList.add("士兵证")
        mList.add("其他证")

        val pvOptions =
            OptionsPickerView.Builder(this,
                OnOptionsSelectListener { options1, option2, options3, v ->//返回的分别是三个级别的选中位置
                    val tx = findViewById<TextView>(R.id.bankcard_realname_type_tv)
                    // options1 is the index of the selected row in mList, so the chosen label is
                    // written to the type field and the submit state is rechecked.
                    tx.setText(mList.get(options1))
                    buttonState()
                })
                .setSubmitText("确定")
                .setBgColor(ContextCompat.getColor(this, R.color.color_white)) //设置背景颜色
                .setSubmitColor(ContextCompat.getColor(this, R.color.home_life_title)) //确定按钮文字颜色
                .setCancelText("取消")
                .setCancelColor(ContextCompat.getColor(this, R.color.black_shallow)) //取消按钮文字颜色
                .setTitleBgColor(ContextCompat.getColor(this, R.color.color_white))
                .setDividerColor(ContextCompat.getColor(this, R.color.bankcard_realname_divider))
                .build()

        // The list is attached after build() and before show(), so the single-column picker opens
        // with these eight entries.
        pvOptions.setPicker(mList)
        pvOptions.show()
    }

    /**
     * 收起键盘
     */
    private fun hintKbTwo() {
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden only when the input method is active and a focused view has a
        // window token. Otherwise the call does nothing.
        if (imm.isActive && this.currentFocus != null) {
            if (this.currentFocus!!.windowToken != null) {
                imm.hideSoftInputFromWindow(
                    this.currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }
}
