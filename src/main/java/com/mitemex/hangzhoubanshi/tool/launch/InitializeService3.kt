/*
 * Declares an IntentService whose handler ignores every intent it receives.
 */
package com.mitemex.hangzhoubanshi.tool.launch

import android.app.IntentService
import android.content.Intent

class InitializeService3 : IntentService("InitializeService3") {
    override fun onHandleIntent(intent: Intent?) {

    }
}
