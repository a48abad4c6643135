/*
 * Button handler for the page's info alert. It reports success with a new empty map to the bridge
 * callback when one is present.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.content.DialogInterface

import com.mitemex.h5container.jsbridge.JsBridgeCallBack

import java.util.HashMap

internal class JsCallAlertButtonClick(private val function: JsBridgeCallBack?): (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        val map = HashMap<String, Any?>()
        function?.onSuccess(map)
    }
}
