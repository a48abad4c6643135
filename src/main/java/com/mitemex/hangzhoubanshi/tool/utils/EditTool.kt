/*
 * Formats a phone number field as the user types, grouping digits 3-4-4 with spaces, and relays
 * the field's text events to an optional ITextWatcher. setFormatEditText attaches a TextWatcher
 * whose afterTextChanged strips the spaces and regroups the text. When the result differs, it
 * rewrites the field and puts the cursor back after the same number of characters. getEditText
 * returns the value without spaces.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * 手机号输入框：输入时按 3-4-4 自动插入空格，取值时用 [getEditText] 去掉空格
 */
class EditTool {

    private var iTextWatcher: ITextWatcher? = null

    interface ITextWatcher {
        fun iBeforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
        fun iTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
        fun iAfterTextChanged(s: Editable?)
    }

    fun setiTextWatcher(watcher: ITextWatcher) {
        this.iTextWatcher = watcher
    }

    fun setFormatEditText(editText: EditText?) {
        if (editText == null) return
        editText.addTextChangedListener(object : TextWatcher {
            // Set while the field is rewritten, because replace() fires this watcher again. The
            // nested afterTextChanged returns at once and skips iAfterTextChanged, but the before
            // and on callbacks still reach the ITextWatcher for that rewrite.
            private var formatting = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                iTextWatcher?.iBeforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                iTextWatcher?.iTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null || formatting) return
                val raw = s.toString()
                val formatted = formatPhone(getEditText(raw))
                if (formatted != raw) {
                    // Keeps the cursor after the same number of non-space characters.
                    val digitsBefore = getEditText(raw.substring(0, editText.selectionEnd.coerceIn(0, raw.length))).length
                    formatting = true
                    s.replace(0, s.length, formatted)
                    formatting = false
                    editText.setSelection(cursorFor(formatted, digitsBefore))
                }
                iTextWatcher?.iAfterTextChanged(s)
            }
        })
    }

    /**
     * Returns the index just after the digits-th non-space character. For "138 1234 5678" with
     * digits 4, it skips the space at index 3 and returns 5, just after the first digit of the
     * second group.
     */
    private fun cursorFor(formatted: String, digits: Int): Int {
        var count = 0
        for (i in formatted.indices) {
            if (count == digits) return i
            if (formatted[i] != ' ') count++
        }
        return formatted.length
    }

    private fun formatPhone(text: String): String {
        val sb = StringBuilder()
        for (i in text.indices) {
            // Spaces go only before the 4th and 8th characters. So 13812345678 becomes "138 1234
            // 5678", and any characters past the 11th stay in the last group.
            if (i == 3 || i == 7) sb.append(' ')
            sb.append(text[i])
        }
        return sb.toString()
    }

    companion object {
        /**
         * 去掉输入中的空格
         */
        fun getEditText(text: String): String {
            return text.replace(" ", "")
        }
    }
}
