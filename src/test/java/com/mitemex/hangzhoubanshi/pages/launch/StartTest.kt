/*
 * Exercises the launch path from WelcomeActivity. launch builds the welcome page with an optional
 * deep-link Intent, returning seeds the first-launch and consent flags, and opened polls until a
 * page starts its next activity and gives that class name. Later tests build MainActivity directly
 * to check the guide dialog, deep-link routing and tab switching. ServerRule supplies the home,
 * work and news data those pages fetch.
 */
package com.mitemex.hangzhoubanshi.pages.launch

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.pages.cityeye.NewLifeFragment
import com.mitemex.hangzhoubanshi.pages.elderly.MainElderlyActivity
import com.mitemex.hangzhoubanshi.pages.home.HomeFragment
import com.mitemex.hangzhoubanshi.pages.main.MainActivity
import com.mitemex.hangzhoubanshi.pages.main.OperationalGuidanceDialog
import com.mitemex.hangzhoubanshi.pages.search.NewSearchActivity
import com.mitemex.hangzhoubanshi.pages.work.WorkFragment
import com.mitemex.hangzhoubanshi.service.fragments.NewWorkFragment
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.views.PermissionDialogView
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Jobs L1–L5: the welcome page, consent, launch advert, deep link and first-run guide, and the main screen's tabs. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @get:Rule
    val server = ServerRule()

    /**
     * A null Intent gives the plain launcher start.
     */
    private fun launch(intent: Intent? = null): Activity =
        Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup().get()

    /**
     * Polls because the welcome page may wait for the server before starting anything; each call
     * consumes one start.
     */
    private fun opened(from: Activity): String = server.until { shadowOf(from).nextStartedActivity }.component!!.className

    private fun returning(consent: Boolean) {
        SPUtils.saveBoolean("IS_FIRST_LAUNCH", false)
        SPUtils.saveBoolean("是否同意隐私权", consent)
    }

    @Test
    fun startWithConsentCachesTheHomeStagesAndOpensTheChosenMainPage() {
        returning(true)
        val welcome = launch()
        assertEquals(MainActivity::class.java.name, opened(welcome))
        // A consenting start caches the home stages as newHomeData, fills CommonUtil.baseData and
        // stores a PHONE-UUID before it opens the main page.
        assertTrue(SPUtils.getString("newHomeData").isNotEmpty())
        assertTrue(CommonUtil.baseData.isNotEmpty())
        assertTrue(SPUtils.getString("PHONE-UUID").isNotEmpty())

        // With the same flags plus isElderly 适老, the next launch opens the elderly main page.
        SPUtils.saveString("isElderly", "适老")
        assertEquals(MainElderlyActivity::class.java.name, opened(launch()))
    }

    @Test
    fun consentGivenOnFirstLaunchIsKeptAndTheGuideLeadsOn() {
        val welcome = launch()
        (ShadowDialog.getLatestDialog() as PermissionDialogView).findViewById<View>(R.id.tv_permission_yes).performClick()
        // Agreeing stores consent at once; the test then waits for baseData before tapping the
        // guide.
        assertTrue(SPUtils.getBoolean("是否同意隐私权", false))
        server.until { if (CommonUtil.baseData.isNotEmpty()) true else null }
        // Tapping the first guide page leads on to the main page and clears IS_FIRST_LAUNCH.
        welcome.findViewById<ViewPager>(R.id.guide_page).getChildAt(0).performClick()
        assertEquals(MainActivity::class.java.name, opened(welcome))
        assertFalse(SPUtils.getBoolean("IS_FIRST_LAUNCH", true))
    }

    @Test
    fun refusedConsentStillOpensTheMainPage() {
        returning(false)
        val welcome = launch()
        (ShadowDialog.getLatestDialog() as PermissionDialogView).findViewById<View>(R.id.tv_permission_no).performClick()
        assertEquals(MainActivity::class.java.name, opened(welcome))
        // The read defaults to true, so false shows the refusal was written.
        assertFalse(SPUtils.getBoolean("是否同意隐私权", true))
    }

    @Test
    fun aCachedAdvertShowsFirstAndSkipLeadsToTheMainPage() {
        returning(true)
        val app = App.instance
        // An empty file named in the advert preference is enough to send the launch to
        // AdvertisementActivity.
        File(app.filesDir, "ad.png").writeBytes(ByteArray(0))
        SPUtils.saveString("advert", "ad.png")
        assertEquals(AdvertisementActivity::class.java.name, opened(launch()))

        val advert = Robolectric.buildActivity(AdvertisementActivity::class.java).setup().get()
        // Tapping tv skips the advert and starts the main page.
        advert.findViewById<TextView>(R.id.tv).performClick()
        assertEquals(MainActivity::class.java.name, opened(advert))
    }

    @Test
    fun aDeepLinkOpensItsPageAndAnUnknownOneSaysSo() {
        returning(true)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("banshi://welcome?url=banshi%3A%2F%2Fsearch"))
        assertEquals(MainActivity::class.java.name, opened(launch(link)))
        // The main page is built with no Intent yet still opens the search page, so the link is
        // kept outside the Intent between the two pages.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(NewSearchActivity::class.java.name, opened(main))

        launch(Intent(Intent.ACTION_VIEW, Uri.parse("banshi://welcome?url=banshi%3A%2F%2Fno_such_page")))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // 未找到路径 reads path not found, the toast for a page name the router does not know.
        assertEquals("未找到路径", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_msg).text.toString())
    }

    @Test
    fun theFirstRunGuideShowsTwoStepsOnce() {
        // No flags are seeded, so the guide shows; single() also fails if it shows twice.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val guide = ShadowDialog.getShownDialogs().filterIsInstance<OperationalGuidanceDialog>().single() // the home pop-up may show too
        // Next on step one reveals ll_2. Next on step two closes the guide and stores
        // KEY_FIRST_LAUNCHER_APP as false.
        guide.findViewById<View>(R.id.iv_1_next).performClick()
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.ll_2).visibility)
        guide.findViewById<View>(R.id.iv_2_next).performClick()
        assertFalse(guide.isShowing)
        assertFalse(SPUtils.getBoolean(OperationalGuidanceDialog.KEY_FIRST_LAUNCHER_APP, true))
    }

    @Test
    fun tabsSwitchByTheBarAndByTheEventsTheyPostAndFillFromTheServer() {
        // The guide is marked as seen so its dialog doesn't open over the tabs.
        SPUtils.saveBoolean(OperationalGuidanceDialog.KEY_FIRST_LAUNCHER_APP, false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The one visible fragment; single fails if two tabs are ever visible at once.
        fun shown() = main.supportFragmentManager.fragments.single { it.isVisible }
        // Waits until the list with that id in the shown fragment has rows from the server.
        fun rows(id: Int) = server.until { shown().view?.findViewById<RecyclerView>(id)?.adapter?.itemCount?.takeIf { it > 0 } }

        assertTrue(shown() is HomeFragment)
        main.findViewById<View>(R.id.main_tab_work).performClick()
        assertTrue(shown() is WorkFragment)
        rows(R.id.rcv)
        // Tabs also switch by bus events: click_all leads to NewWorkFragment and
        // home_news_bar_click to NewLifeFragment. Each switch is checked by waiting for the
        // fragment and then its data.
        LiveEventBus.get<Any>("click_all").post(1)
        server.until { shown() as? NewWorkFragment }
        rows(R.id.right_recyclerview)
        LiveEventBus.get<Boolean>("home_news_bar_click").post(true)
        server.until { shown() as? NewLifeFragment }
        server.until { shown().view?.findViewById<ViewPager>(R.id.viewpager)?.adapter?.count?.takeIf { it > 0 } }
    }
}
