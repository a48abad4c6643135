/*
 * Discards a script result. It implements both the Android and com.tencent.smtt ValueCallback
 * interfaces.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.webkit.ValueCallback

class SetElementCallback() : ValueCallback<String>, com.tencent.smtt.sdk.ValueCallback<String> {
        override fun onReceiveValue(value: String?) {}
}
