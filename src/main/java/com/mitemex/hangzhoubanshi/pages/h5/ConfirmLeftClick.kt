/*
 * Negative-button handler for the confirm dialog. It marks leftButtonClick as true in the shared
 * result map and reports that map to p1 when p1 is present.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.content.DialogInterface

import com.mitemex.h5container.jsbridge.JsBridgeCallBack

import java.util.HashMap

import kotlin.jvm.internal.Ref

internal class ConfirmLeftClick(
    private val resultMap: Ref.ObjectRef<HashMap<String, Any?>>,
    private val p1: JsBridgeCallBack?
): (DialogInterface) -> Unit {

    override fun invoke(it: DialogInterface) {
        resultMap.element!!["leftButtonClick"] = true
        p1?.onSuccess(resultMap.element)
    }

}
