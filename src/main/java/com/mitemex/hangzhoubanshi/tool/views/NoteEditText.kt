package com.mitemex.hangzhoubanshi.tool.views

import android.content.ClipboardManager
import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The card-number field: its length limit can be read and set, and a pasted number loses its blanks (the field's
 * watcher puts its own back). The blanks dropped by the last paste are counted in [spaceCharCount], which the
 * watcher adds to the cursor position once and then resets.
 */
class NoteEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    var spaceCharCount = 0

    /** The length limit, -1 when there is none. */
    var maxLength: Int
        get() = filters.filterIsInstance<InputFilter.LengthFilter>().firstOrNull()?.max ?: -1
        set(value) {
            filters = filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray() +
                    if (value >= 0) arrayOf<InputFilter>(InputFilter.LengthFilter(value)) else emptyArray()
        }

    override fun onTextContextMenuItem(id: Int): Boolean {
        if (id == android.R.id.paste) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val pasted = clipboard?.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)
            if (pasted != null) {
                val text = pasted.toString()
                spaceCharCount = text.count { it == ' ' }
                val start = selectionStart.coerceAtLeast(0)
                val end = selectionEnd.coerceAtLeast(0)
                editableText.replace(minOf(start, end), maxOf(start, end), text.replace(" ", ""))
                return true
            }
        }
        return super.onTextContextMenuItem(id)
    }
}
