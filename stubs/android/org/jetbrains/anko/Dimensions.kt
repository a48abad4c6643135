// Stand-in for Anko Commons (JetBrains, JCenter only, not on Maven Central), org.jetbrains.anko.dip: dp to pixels.
package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
