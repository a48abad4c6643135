/*
 * Robolectric tests of the rate-the-app bridge call made from a web page, and of where its
 * statistics events end up. webPage builds a WebViewActivity on a fixed URL, rate pushes a
 * rateTheApp message into its script interface and taps one choice in the dialog it shows, and
 * onWifi gives the shadow ConnectivityManager a connected Wi-Fi network. The first test reads the
 * activities the taps start. The second first accepts the welcome screen's permission dialog, then
 * counts rows in the GreenDAO report table by status. JUnit builds a new instance, and so a new
 * ServerRule, for each test.
 */
package com.mitemex.hangzhoubanshi.tool

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import com.hzydbs.ReportDao
import com.mitemex.h5container.view.H5Container
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.other.greenDao.GreenDB
import com.mitemex.hangzhoubanshi.pages.h5.H5Constants
import com.mitemex.hangzhoubanshi.pages.h5.WebViewActivity
import com.mitemex.hangzhoubanshi.pages.launch.WelcomeActivity
import com.mitemex.hangzhoubanshi.pages.mine.MineSignIn.answered
import com.mitemex.hangzhoubanshi.pages.mine.MineSignIn.runStartedServices
import com.mitemex.hangzhoubanshi.tool.views.PermissionDialogView
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo

/** O4 (rate the app from a web page) and O6 (its statistics events reach the server). */
@RunWith(RobolectricTestRunner::class)
class StatisticTest {

    @get:Rule
    val server = ServerRule()

    /**
     * setup() drives the activity through create, start and resume, so its layout, including
     * R.id.web_view, exists before rate looks it up.
     */
    private fun webPage(): WebViewActivity = Robolectric.buildActivity(WebViewActivity::class.java,
        Intent().putExtra(H5Constants.EXTRA_H5_URL, "https://h5.service.example/feedback/index.html")).setup().get()

    /** The page calls rateTheApp through the bridge, and the user taps one of the dialog's choices. */
    private fun rate(page: WebViewActivity, choice: Int) {
        // funName selects the handler, param carries the dialog's title and an empty summary, and
        // reFun names the callback.
        page.findViewById<H5Container>(R.id.web_view).scriptInterface
            .pushFun("{\"funName\":\"rateTheApp\",\"param\":{\"title\":\"喜欢吗\",\"summary\":\"\"},\"reFun\":\"cb\"}")
        // Runs the main-looper tasks the call queued, so the dialog it shows is the latest one
        // when it is looked up.
        ShadowLooper.idleMainLooper()
        // A second rate call shows a new dialog, and getLatestDialog then returns that one, so one
        // page can be rated repeatedly.
        ShadowDialog.getLatestDialog().findViewById<View>(choice).performClick()
    }

    /** Batches go up only on Wi-Fi or LTE (InternalUtils.isBadNetwork); Robolectric's default network is neither. */
    private fun onWifi() {
        val cm = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A CONNECTED TYPE_WIFI network passes the Wi-Fi-or-LTE check named in the KDoc above.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    @Test
    fun rateTheAppLeadsToTheStoreOrToFeedback() {
        val page = webPage()
        rate(page, R.id.tv_praise)
        // nextStartedActivity removes and returns the oldest intent started on the application, so
        // each assertion reads the intent from the tap just made.
        assertEquals("market://details?id=" + App.instance.packageName, shadowOf(App.instance).nextStartedActivity.dataString)
        rate(page, R.id.tv_debunk)
        assertTrue(shadowOf(App.instance).nextStartedActivity.getStringExtra(H5Constants.EXTRA_H5_URL)!!.contains("newFeedback"))
    }

    @Test
    fun rateTheAppEventsAfterConsentGoUpInBatchesOfThree() {
        // Set before WelcomeActivity is built; the test then expects the permission dialog to be
        // the latest one.
        SPUtils.saveBoolean("IS_FIRST_LAUNCH", false)
        onWifi()
        Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        (ShadowDialog.getLatestDialog() as PermissionDialogView).findViewById<View>(R.id.tv_permission_yes).performClick()
        // consent starts the statistics (InitializeService2), which end by clearing the uploaded cache
        assertEquals("clearCache", runStartedServices().last().getStringExtra("type"))

        val page = webPage()
        // Each cancel answer is one event, and the services each tap starts are run before the
        // next tap.
        repeat(4) {
            rate(page, R.id.tv_cancel)
            runStartedServices()
        }
        assertEquals("0", answered(server, "actionLog"))
        val reports = GreenDB.getSession().reportDao
        // With batches of three, four events leave three rows at status 1 (events one to three,
        // sent together) and one row still at status 0.
        assertEquals(3, reports.queryBuilder().where(ReportDao.Properties.Status.eq(1)).count())
        assertEquals("the fourth waits for the next batch", 1, reports.queryBuilder().where(ReportDao.Properties.Status.eq(0)).count())
    }
}
