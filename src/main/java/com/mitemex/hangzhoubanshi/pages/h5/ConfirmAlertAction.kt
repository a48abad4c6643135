/*
 * Configures an Anko alert for the page's confirm dialog. The confirm text goes on the positive
 * button and the cancel text on the negative button, and each button's handler shares the same
 * resultMap and bridge callback p1.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.content.DialogInterface

import com.mitemex.h5container.jsbridge.JsBridgeCallBack

import java.util.HashMap

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.AlertBuilder

internal class ConfirmAlertAction(
    private val confirmButtonText: String,
    private val cancelButtonText: String,
    private val resultMap: Ref.ObjectRef<HashMap<String, Any?>>,
    private val p1: JsBridgeCallBack?
): (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.positiveButton(confirmButtonText, ConfirmRightClick(resultMap, p1))
        alert.negativeButton(cancelButtonText, ConfirmLeftClick(resultMap, p1))
    }

}
