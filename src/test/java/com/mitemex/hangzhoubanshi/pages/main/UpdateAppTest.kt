/*
 * Checks the update offer shown at start-up for an older install, and the forced-update path for
 * one below the minimum. offer sets the installed version through Robolectric's package manager,
 * marks the start-up flags in SPUtils, runs WelcomeActivity, then starts MainActivity from the
 * intent it produced and waits for a CommonDialog. The forced case goes from the offer to the
 * warning dialog, and then to an install intent for a package that must match the server's file
 * byte for byte.
 */
package com.mitemex.hangzhoubanshi.pages.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.pages.launch.WelcomeActivity
import com.mitemex.hangzhoubanshi.pages.mine.MineSignIn.answered
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.views.CommonDialog
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** O5: an older install is offered the server's version, with its notes, when the main page opens; one below the minimum must update. */
@RunWith(RobolectricTestRunner::class)
class UpdateAppTest {

    @get:Rule
    val server = ServerRule()

    /** Starts the app installed as [name] ([code]) and waits for the update offer. */
    @Suppress("DEPRECATION")
    private fun offer(name: String, code: Int): CommonDialog {
        // This is the shadow's own PackageInfo, so setting its fields changes the version the app
        // reads for itself.
        val installed = shadowOf(App.instance.packageManager).getInternalMutablePackageInfo(App.instance.packageName)
        installed.versionName = name
        installed.versionCode = code
        // These flags mark first launch, privacy consent and the guidance dialog as done, so none
        // of those first-run steps runs during start-up.
        SPUtils.saveBoolean("IS_FIRST_LAUNCH", false)
        SPUtils.saveBoolean("是否同意隐私权", true)
        SPUtils.saveBoolean(OperationalGuidanceDialog.KEY_FIRST_LAUNCHER_APP, false)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // The intent WelcomeActivity started is handed on to MainActivity as is.
        val main = server.until { shadowOf(welcome).nextStartedActivity }
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        // as? yields null for any other kind of dialog, so until keeps waiting until the update
        // offer is the latest one.
        return server.until { ShadowDialog.getLatestDialog() as? CommonDialog }
    }

    @Test
    fun anOlderInstallIsOfferedTheNewVersionAndMayGoOnWithoutIt() {
        val offer = offer("3.1.0", 310)
        assertEquals("3.2.0", offer.findViewById<TextView>(R.id.update_version_name).text.toString())
        // The offer lists three release notes for the server's version.
        assertEquals(3, offer.findViewById<RecyclerView>(R.id.update_version_content).adapter!!.itemCount)
        offer.findViewById<View>(R.id.update_delete).performClick()
        assertFalse(offer.isShowing)
        // declining an optional update goes on with the main page's start (its advert dialog)
        assertEquals("ok", answered(server, "getHomeDialog", "GET"))
    }

    @Test
    fun anInstallBelowTheMinimumMustUpdateAndDownloadsThePackageFromTheServer() {
        val offer = offer("2.9.0", 290)
        offer.findViewById<View>(R.id.update_delete).performClick()
        // For a forced update the close button keeps the offer open and shows a warning dialog on
        // top of it.
        assertTrue(offer.isShowing) // closing a forced update only warns
        val warning = ShadowDialog.getLatestDialog() as CustomDialog
        assertEquals("取消升级将无法使用APP", warning.findViewById<TextView>(R.id.appTitleText).text.toString())
        warning.findViewById<View>(R.id.sureText).performClick() // 立即升级

        // takeIf skips started activities whose action is not ACTION_VIEW, so until returns the
        // install intent.
        val install = server.until { shadowOf(App.instance).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
        assertEquals("application/vnd.android.package-archive", install.type)
        // When external cache storage is absent (null), the package is looked for in the internal
        // cache dir.
        val apk = File(App.instance.externalCacheDir ?: App.instance.cacheDir, "杭州办事.apk")
        assertTrue(apk.readBytes().contentEquals(javaClass.getResource("/server/files/hzbs-3.2.0.apk")!!.readBytes()))
    }
}
