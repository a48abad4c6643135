/*
 * Shows the app evaluation dialog with a title and summary taken from the page's params, each
 * empty when missing or null. The dialog's buttons are wired to an AppEvaluateListener for the
 * fragment.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.content.Context

import com.google.gson.internal.LinkedTreeMap
import com.mitemex.hangzhoubanshi.dialog.AppEvaluateDialog

internal class RateTheAppAction(
    private val params: LinkedTreeMap<String, Any>,
    private val fragment: WebViewFragment
) : (Context) -> Unit {

    override fun invoke(ctx: Context) {
        val title = params["title"]?.toString() ?: ""
        val summary = params["summary"]?.toString() ?: ""

        val dialog = AppEvaluateDialog(ctx, title, summary)
        dialog.setListener(AppEvaluateListener(fragment))
        dialog.show()
    }
}
