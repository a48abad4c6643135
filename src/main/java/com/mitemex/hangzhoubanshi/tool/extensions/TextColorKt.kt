package com.mitemex.hangzhoubanshi.tool.extensions

import android.widget.TextView

/**
 * Sets the text colour of view, as view.textColor = color does.
 */
fun setTextColor(view: TextView, color: Int) {
    view.textColor = color
}

/**
 * The same in extension form, for callers that import it under another name
 * (import ...setTextColor as setTextColorExt), since the member setTextColor hides it otherwise.
 */
@JvmName("setTextColorExt")
fun TextView.setTextColor(color: Int) {
    textColor = color
}
