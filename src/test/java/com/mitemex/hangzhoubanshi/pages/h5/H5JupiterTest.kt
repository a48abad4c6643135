/*
 * A Robolectric test that the welcome screen's privacy dialog starts the container SDK:
 * ApplicationAgent holds no application until the user taps agree, and afterwards holds
 * App.instance.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.view.View
import com.alibaba.gov.android.foundation.ApplicationAgent
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.pages.launch.WelcomeActivity
import com.mitemex.hangzhoubanshi.tool.views.PermissionDialogView
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job W9: the Jupiter (Zhelibang) container and the X5 core start with the app's SDKs once the user agrees. */
@RunWith(RobolectricTestRunner::class)
class H5JupiterTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun agreeingToThePrivacyPolicyStartsTheJupiterContainer() {
        // Cleared first, so a value left by an earlier start cannot make the test pass.
        ApplicationAgent.setApplication(null)
        Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        // Showing the welcome screen alone, before agreeing, must not set it.
        assertNull(ApplicationAgent.getApplication())
        (ShadowDialog.getLatestDialog() as PermissionDialogView).findViewById<View>(R.id.tv_permission_yes).performClick()
        assertSame(App.instance, ApplicationAgent.getApplication())
    }
}
