package com.mitemex.hangzhoubanshi.tool.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The user-name field of the login pages: after every edit it hands the bound listener the text
 * without blanks (a phone number or an ID-card number).
 */
class PhoneEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnTextChangedListener {
        fun changed(phone: String)
    }

    private var listener: OnTextChangedListener? = null

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                listener?.changed(s?.toString()?.replace(" ", "") ?: "")
            }
        })
    }

    fun bindTextListener(listener: OnTextChangedListener) {
        this.listener = listener
    }
}
