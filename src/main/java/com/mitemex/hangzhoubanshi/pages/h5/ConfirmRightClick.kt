/*
 * Positive-button handler for the confirm dialog. It sets rightButtonClick to true in the shared
 * result map and then reports that map to p1 when p1 is present.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.content.DialogInterface

import com.mitemex.h5container.jsbridge.JsBridgeCallBack

import java.util.HashMap

import kotlin.jvm.internal.Ref

internal class ConfirmRightClick(
    private val resultMap: Ref.ObjectRef<HashMap<String, Any?>>,
    private val p1: JsBridgeCallBack?
): (DialogInterface) -> Unit {

    override fun invoke(it: DialogInterface) {
        resultMap.element!!["rightButtonClick"] = true
        p1?.onSuccess(resultMap.element)
    }

}
