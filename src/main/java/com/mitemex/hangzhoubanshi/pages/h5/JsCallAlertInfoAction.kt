/*
 * Configures an Anko alert with a single positive button labeled buttonText. A click on that
 * button answers the bridge callback through JsCallAlertButtonClick.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import com.mitemex.h5container.jsbridge.JsBridgeCallBack

import org.jetbrains.anko.AlertBuilder

import android.content.DialogInterface

internal class JsCallAlertInfoAction(private val buttonText: String, private val function: JsBridgeCallBack?): (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.positiveButton(buttonText, JsCallAlertButtonClick(function))
    }
}
