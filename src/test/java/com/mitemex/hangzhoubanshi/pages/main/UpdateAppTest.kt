package com.mitemex.hangzhoubanshi.pages.main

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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** O5: an older install is offered the server's version, with its notes, when the main page opens. */
@RunWith(RobolectricTestRunner::class)
class UpdateAppTest {

    @get:Rule
    val server = ServerRule()

    @Suppress("DEPRECATION")
    @Test
    fun anOlderInstallIsOfferedTheNewVersionAndMayGoOnWithoutIt() {
        val installed = shadowOf(App.instance.packageManager).getInternalMutablePackageInfo(App.instance.packageName)
        installed.versionName = "3.1.0"
        installed.versionCode = 310
        SPUtils.saveBoolean("IS_FIRST_LAUNCH", false)
        SPUtils.saveBoolean("是否同意隐私权", true)
        SPUtils.saveBoolean(OperationalGuidanceDialog.KEY_FIRST_LAUNCHER_APP, false)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val main = server.until { shadowOf(welcome).nextStartedActivity }
        Robolectric.buildActivity(MainActivity::class.java, main).setup()

        val offer = server.until { ShadowDialog.getLatestDialog() as? CommonDialog }
        assertEquals("3.2.0", offer.findViewById<TextView>(R.id.update_version_name).text.toString())
        assertEquals(3, offer.findViewById<RecyclerView>(R.id.update_version_content).adapter!!.itemCount)
        offer.findViewById<View>(R.id.update_delete).performClick()
        assertFalse(offer.isShowing)
        // declining an optional update goes on with the main page's start (its advert dialog)
        assertEquals("ok", answered(server, "getHomeDialog", "GET"))
    }
}
