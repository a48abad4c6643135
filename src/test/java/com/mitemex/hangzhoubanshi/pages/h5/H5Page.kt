package com.mitemex.hangzhoubanshi.pages.h5

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.google.gson.Gson
import com.mitemex.h5container.utils.H5WebScriptInterface
import com.mitemex.h5container.view.H5Container
import com.mitemex.hangzhoubanshi.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowLooper

/**
 * A page in WebViewActivity as the tests drive it: it calls the bridge object the container registers ("coreyl")
 * with the JSON a page sends, and reads the answers the container gives it (window.jsbridge.use(...)).
 */
class H5Page(val activity: WebViewActivity) {
    val webView = activity.findViewById<H5Container>(R.id.web_view).view as WebView

    fun call(funName: String, param: Any? = null) {
        val bridge = shadowOf(webView).getJavascriptInterface("coreyl") as H5WebScriptInterface
        bridge.pushFun(Gson().toJson(mapOf("funName" to funName, "param" to param)))
        ShadowLooper.idleMainLooper()
    }

    /** The WebView loads [url] (started, then finished), as it reports a page load to the container. */
    fun loads(url: String) {
        shadowOf(webView).webViewClient.onPageStarted(webView, url, null)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        ShadowLooper.idleMainLooper()
    }

    /** The last answer the page got: errorCode, errorValue, funMsg, callBackParam; null before any. */
    fun answer(): Map<*, *>? {
        val url = shadowOf(webView).lastLoadedUrl ?: return null
        val prefix = "javascript:window.jsbridge.use('"
        if (!url.startsWith(prefix)) return null
        return Gson().fromJson(unescape(url.substring(prefix.length, url.length - 2)), Map::class.java)
    }

    /** The activity the page opened for a result, with its request code. */
    fun opened(): ShadowActivity.IntentForResult = shadowOf(activity).nextStartedActivityForResult

    /** Runs the opened [screen] (built by the test) to its end and hands its result back as Android does. */
    fun resultOf(opened: ShadowActivity.IntentForResult, screen: Activity) {
        shadowOf(activity).receiveResult(opened.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        ShadowLooper.idleMainLooper()
    }

    private fun unescape(s: String): String {
        val out = StringBuilder()
        var i = 0
        while (i < s.length) {
            val c = s[i]
            if (c != '\\') {
                out.append(c); i++; continue
            }
            val n = s[i + 1]
            when (n) {
                'x' -> { out.append(s.substring(i + 2, i + 4).toInt(16).toChar()); i += 4 }
                'u' -> { out.append(s.substring(i + 2, i + 6).toInt(16).toChar()); i += 6 }
                'n' -> { out.append('\n'); i += 2 }
                'r' -> { out.append('\r'); i += 2 }
                else -> { out.append(n); i += 2 }
            }
        }
        return out.toString()
    }

    companion object {
        fun open(url: String): H5Page = open(
            Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra(H5Constants.EXTRA_H5_URL, url)
        )

        fun open(intent: Intent): H5Page = H5Page(Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get())
    }
}
