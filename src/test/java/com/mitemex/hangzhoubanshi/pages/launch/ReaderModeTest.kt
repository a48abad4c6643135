/*
 * Checks the launch path with a screen reader on. Listing the TalkBack service in the secure
 * settings makes WelcomeActivity.isReaderMode() true. A first launch with no stored flags then
 * starts MainActivity directly and records IS_FIRST_LAUNCH as false.
 */
package com.mitemex.hangzhoubanshi.pages.launch

import android.provider.Settings
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.pages.main.MainActivity
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** O10: with a screen reader on, the first launch skips the guide and consent and still reaches the main page. */
@RunWith(RobolectricTestRunner::class)
class ReaderModeTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun aFirstLaunchWithTalkBackOpensTheMainPage() {
        // The setting holds the component names of enabled services; the TalkBack entry alone
        // turns reader mode on here.
        Settings.Secure.putString(App.instance.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService")
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertTrue(WelcomeActivity.isReaderMode())
        val opened = server.until { shadowOf(welcome).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        // The read defaults to true, so false shows the launch stored the flag.
        assertFalse(SPUtils.getBoolean("IS_FIRST_LAUNCH", true))
    }
}
