/*
 * Shows either the privacy policy or the service agreement in a WebView, chosen by the "type"
 * string that start puts in the launching intent.
 */
package com.mitemex.hangzhoubanshi.pages.launch

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.mitemex.hangzhoubanshi.R
import kotlinx.android.synthetic.main.activity_policy.*

/**
 * 隐私政策
 */
class PolicyActivity : AppCompatActivity() {
    companion object {
        /**
         * type is "private" for the privacy policy or "user" for the service agreement.
         */
        fun start(context: Context, type: String) {
            val intent = Intent(context, PolicyActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy)
        // WebView remote debugging is switched on only when the app build has the debuggable flag
        // set.
        WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        web_view.settings.javaScriptEnabled = true

        val type = intent.getStringExtra("type")

        // Any other type value, including a missing one, leaves the WebView empty.
        if (type == "private") {
            web_view.loadUrl("https://app.portal.example/h5/#/privacyPolicy")
        } else if (type == "user") {
            web_view.loadUrl("https://app.portal.example/h5/#/serviceAgreement")
        }

        iv_title_back.setOnClickListener { finish() }
    }

}
