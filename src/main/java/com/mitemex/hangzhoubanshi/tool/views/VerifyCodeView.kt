package com.mitemex.hangzhoubanshi.tool.views

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.mitemex.hangzhoubanshi.tool.utils.DensityUtil

/**
 * 六位短信验证码输入框：一个透明的输入框叠在六个格子上，每个格子显示一位。
 * 输满六位时回调 inputComplete()，不足六位时回调 invalidContent()。
 */
class VerifyCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface InputCompleteListener {
        fun inputComplete()
        fun invalidContent()
    }

    private val codeLength = 6
    private val boxes = ArrayList<TextView>()
    private val editText = EditText(context)
    private var inputCompleteListener: InputCompleteListener? = null

    init {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        for (i in 0 until codeLength) {
            val box = TextView(context)
            box.gravity = Gravity.CENTER
            box.textSize = 22f
            box.setTextColor(Color.parseColor("#333333"))
            box.setBackgroundColor(Color.parseColor("#F5F6F7"))
            val lp = LinearLayout.LayoutParams(0, DensityUtil.dip2px(48f), 1f)
            if (i > 0) lp.leftMargin = DensityUtil.dip2px(8f)
            row.addView(box, lp)
            boxes.add(box)
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        editText.setBackgroundColor(Color.TRANSPARENT)
        editText.setTextColor(Color.TRANSPARENT)
        editText.isCursorVisible = false
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.filters = arrayOf(InputFilter.LengthFilter(codeLength))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                showCode(s?.toString() ?: "")
            }
        })
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(48f)))
    }

    private fun showCode(code: String) {
        for (i in 0 until codeLength) {
            boxes[i].text = if (i < code.length) code[i].toString() else ""
        }
        if (code.length == codeLength) {
            inputCompleteListener?.inputComplete()
        } else {
            inputCompleteListener?.invalidContent()
        }
    }

    /**
     * 输入的验证码
     */
    fun getEditContent(): String = editText.text.toString()

    /**
     * 长按粘贴：取剪贴板里的数字，最多六位
     */
    fun setShearClickListener() {
        editText.setOnLongClickListener {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip
            if (clip != null && clip.itemCount > 0) {
                val digits = clip.getItemAt(0).coerceToText(context).toString().filter { it.isDigit() }
                if (digits.isNotEmpty()) {
                    editText.setText(digits.take(codeLength))
                    editText.setSelection(editText.text.length)
                }
            }
            true
        }
    }

    fun setInputCompleteListener(listener: InputCompleteListener) {
        this.inputCompleteListener = listener
    }
}
