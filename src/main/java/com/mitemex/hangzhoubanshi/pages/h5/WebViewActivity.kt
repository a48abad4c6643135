/*
 * Hosts one WebViewFragment that shows an H5 page. onCreate reads the URL and item, share and
 * redirect extras from the launching intent. Unless the URL is the legal ssotoken login path, it
 * appends user and application query parameters. It then hands everything to the fragment as
 * arguments and adds the fragment to the layout. Activity results and back-key presses go to that
 * fragment, and permission results go to every attached fragment, so the page logic lives in the
 * fragment rather than here.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.PixelFormat
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.tencent.smtt.sdk.WebView

class WebViewActivity : BaseActivity() {

    companion object {
        /**
         * Points at the most recently created WebViewActivity until it is destroyed; onCreate
         * assigns it before checking the URL.
         */
        var instance: WebViewActivity? = null
    }

    var sURL: String? = null
    /**
     * Built together with the activity so that onActivityResult and onKeyDown always have a
     * target, but it is added to the layout only when a URL was supplied.
     */
    private val webViewFragment: WebViewFragment = WebViewFragment()
    var arr1 = arrayOf(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_web)
        window.setFormat(PixelFormat.TRANSLUCENT)
        window.addFlags(16777216)
        instance = this
        val intent = intent
        sURL = intent.getStringExtra(H5Constants.EXTRA_H5_URL)
        sURL?.let { Log.i("0817", it) }
        // A missing or empty URL shows a toast and finishes before any fragment is added, so
        // nothing below runs for it.
        if (sURL.isNullOrEmpty()) {
            ToastTool.showToastInfo(this, "抱歉，服务器可能开小差了")
            finish()
            return
        }
        // Falls back to 0 when the intent carries no itemId.
        val msg = intent.getLongExtra("itemId", 0)
        val flag: String? = intent.getStringExtra("flag")
        val shareType = intent.getStringExtra("shareType")
        val shareId = intent.getStringExtra("shareId")
        val applicationId = intent.getStringExtra("applicationId")
        val redirectType = intent.getStringExtra("redirectType")
        // True only when the extra is exactly "1"; a null extra or any other value gives false.
        val isCollected = intent.getStringExtra("isMyFavorite") == "1"
        val ft = this.supportFragmentManager.beginTransaction()

        // The non-null assertion holds because the empty check above has already returned. URLs on
        // the ssotoken gateway path pass through unchanged; every other URL gets the extra
        // parameters.
        if (!sURL!!.contains("/gateway/thirdLogin/getLegalSsotoken")) {
            sURL = addParamToURL(sURL, applicationId)
        }

        val bundle = Bundle()
        bundle.run {
            putString(H5Constants.EXTRA_H5_URL, sURL)
            putLong("itemId", msg)
            putString("applicationId", applicationId)
            putBoolean("isCollected", isCollected)
            putString("flag", flag)
            putString("redirectType", redirectType)
            putString("shareType", shareType)
            putString("shareId", shareId)
        }
        webViewFragment.arguments = bundle

        // The transaction is committed asynchronously, so the fragment reads its arguments after
        // onCreate returns.
        ft.add(R.id.contentLayout, webViewFragment)
        ft.commit()
        // Remote debugging of web contents is switched on only for debuggable builds.
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    /**
     * Makes sure the URL ends in "?" or "&", then appends custUserId when userInfo is non-null and
     * applicationId when it is non-empty. For example, "h.com/p?x=1" with user 5 and application
     * "9" gives "h.com/p?x=1&custUserId=5&applicationId=9". With a user but no application id, the
     * result ends in a trailing "&".
     */
    private fun addParamToURL(sURL: String?, applicationId: String?): String {
        var url = sURL!!
        if (!url.contains("?")) {
            url += "?"
        }
        if (url.contains("?") && url.last() != '?') {
            url += "&"
        }
        App.instance.userInfo?.apply {
            url += "custUserId=${this.custUserId}&"
        }
        if (!TextUtils.isEmpty(applicationId)) {
            url += "applicationId=$applicationId"
        }
        return url
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webViewFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key goes to the fragment, and the fragment's return value decides whether
        // the press is consumed.
        return if (keyCode === KeyEvent.KEYCODE_BACK) {
            webViewFragment.onKeyDown(keyCode, event)
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Every fragment in the manager gets the result, and null entries are skipped.
        supportFragmentManager.fragments.forEach {
            if (it == null) return@forEach
            it.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onDestroy() {
        // The reference is cleared only if it still points at this activity, so a newer instance
        // that was created before this one's onDestroy keeps its reference.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }
}
