/*
 * Adds a textColor property to TextView that reads and sets its current text color.
 */
package com.mitemex.hangzhoubanshi.tool.extensions

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
