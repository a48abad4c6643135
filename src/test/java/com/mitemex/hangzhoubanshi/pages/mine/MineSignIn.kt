package com.mitemex.hangzhoubanshi.pages.mine

import android.app.IntentService
import android.content.Intent
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.network.ApiRequest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test helpers for the Mine jobs: the services the app starts, and what the server answered. */
object MineSignIn {

    fun body(vararg pairs: Pair<String, Any>) = ApiRequest.getRequestBody(hashMapOf(*pairs))

    /**
     * Runs the services the app has started since the last call, one after another on this thread as an
     * IntentService's worker would; returns their intents.
     */
    @Suppress("UNCHECKED_CAST")
    fun runStartedServices(): List<Intent> {
        val ran = ArrayList<Intent>()
        while (true) {
            val intent = shadowOf(App.instance).nextStartedService ?: return ran
            val type = Class.forName(intent.component!!.className) as Class<IntentService>
            val service = Robolectric.buildService(type, intent).create().get()
            type.getDeclaredMethod("onHandleIntent", Intent::class.java).apply { isAccessible = true }.invoke(service, intent)
            ran.add(intent)
        }
    }

    /** The request path's last answer code in the server's log, e.g. "0" for "actionLog". */
    fun answered(server: ServerRule, path: String, method: String = "POST"): String =
        server.until { runCatching { server.lastLogged(Regex("\\] $method \\S*$path -> (\\S+)")) }.getOrNull() }
}
