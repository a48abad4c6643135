/*
 * Tests the home page, its notices, pop-up advert and scan, the news tab and the elderly home.
 * startApp seeds preferences so the welcome page goes straight to a main page, then builds that
 * page from the Intent it started. shown, opened and webPage poll the ServerRule with until for a
 * view or a started Intent, because server answers arrive later. The top-level extensions withText
 * and tap find views by their text and tap the nearest listening ancestor, so server-made content
 * needs no view ids.
 */
package com.mitemex.hangzhoubanshi.pages.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.signIn
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.HomeDialogBean
import com.mitemex.hangzhoubanshi.home.activity.NewNoticeCenterActivity
import com.mitemex.hangzhoubanshi.home.activity.ScannerActivity
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.pages.elderly.ApplicationMoreActivity
import com.mitemex.hangzhoubanshi.pages.elderly.MainElderlyActivity
import com.mitemex.hangzhoubanshi.pages.h5.WebViewActivity
import com.mitemex.hangzhoubanshi.pages.launch.WelcomeActivity
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.pages.main.ADDialog
import com.mitemex.hangzhoubanshi.pages.main.MainActivity
import com.mitemex.hangzhoubanshi.pages.main.OperationalGuidanceDialog
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.ui.activities.PermissionsActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The first view under this one that shows [text]. */
fun View.withText(text: String): View? = when {
    // Depth-first search: a TextView matches only on its exact full text, and any other non-group
    // view gives null.
    this is TextView && this.text.toString() == text -> this
    // Children are searched in order, so an earlier sibling's subtree wins over a later one.
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
    else -> null
}

/** Taps the view, or the nearest view above it that listens for taps (a list row, a grid cell). */
fun View.tap() {
    // The view must sit under a listening ancestor; above the root, parent is not a View and the
    // cast fails.
    var v = this
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
}

/** Starts the app as a returning user does, from the welcome page to the main page it opens. */
fun ServerRule.startApp(): Activity {
    // These three flags make it a returning launch: not the first launch, consent given and guide
    // seen, so the welcome page neither asks nor guides.
    SPUtils.saveBoolean("IS_FIRST_LAUNCH", false)
    SPUtils.saveBoolean("是否同意隐私权", true)
    SPUtils.saveBoolean(OperationalGuidanceDialog.KEY_FIRST_LAUNCHER_APP, false)
    val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
    // The welcome page picks the main page, MainActivity or MainElderlyActivity when isElderly is
    // set, so the class is read from its Intent.
    val main = until { shadowOf(welcome).nextStartedActivity }
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(main.component!!.className) as Class<Activity>, main).setup().get()
}

/** The view of [from] that shows [text], once it shows. */
fun ServerRule.shown(from: Activity, text: String): View = until { from.window.decorView.withText(text)?.takeIf { it.isShown } }

/**
 * The next Intent from [from], polled because starts may follow a server answer; each call
 * consumes one from Robolectric's queue.
 */
fun ServerRule.opened(from: Activity): Intent = until { shadowOf(from).nextStartedActivity }

/** The address of the web page [from] opens next. */
fun ServerRule.webPage(from: Activity): String? {
    // Fails unless the next start is the web container; the address is its extra_h5_url extra.
    val intent = opened(from)
    assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
    return intent.getStringExtra("extra_h5_url")
}

/** Jobs H1–H4, H6, N1 and E2: the home page, its notices, pop-up and scan, the news tab and the elderly home. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun homeShowsTheServerStagesAndAHotServiceOpensItsPage() {
        val main = server.startApp()
        // 社保查询 is a hot-service name in the server's home stages; tap climbs from the label to its
        // clickable cell.
        server.shown(main, "社保查询").tap()
        assertEquals("https://h5.service.example/shebao/query.html", server.webPage(main))
    }

    @Test
    fun savedInterestTagsBringTheirServicesToTheHomeGrid() {
        // This number belongs to a user with no saved interest tags, so the tag pop-up opens after
        // start.
        server.signIn("13905710002") // no tags yet
        val main = server.startApp()
        val dialog = server.until { ShadowDialog.getShownDialogs().filterIsInstance<InterestPointDialog>().firstOrNull() }
        // Two tags are picked by their labels, 社保 and 医疗, before confirming.
        dialog.window!!.decorView.withText("社保")!!.tap()
        dialog.window!!.decorView.withText("医疗")!!.tap()
        dialog.findViewById<View>(R.id.dialog_btn_confirm).performClick()
        // Confirming ends with KEY_JUMP_INTEREST true; takeIf turns false into null, so until
        // keeps waiting.
        server.until { SPUtils.getBoolean("KEY_JUMP_INTEREST", false).takeIf { it } }

        // A refresh makes the home ask the server again, now with the saved tags.
        main.findViewById<SmartRefreshLayout>(R.id.srl_home_page).autoRefresh()
        val grid = server.until {
            // Each poll advances the main looper 100 ms so the refresh's posted work and layout
            // can run.
            shadowOf(main.mainLooper).idleFor(Duration.ofMillis(100))
            main.findViewById<RecyclerView>(R.id.item_small_rcv_data)?.takeIf { it.isShown && it.childCount > 0 }
        }
        assertEquals(3, grid.adapter!!.itemCount) // 社保查询 (社保, 医疗), 医保电子凭证 and 预约挂号 (医疗)
        grid.withText("预约挂号")!!.tap()
        assertEquals("https://h5.service.example/yiliao/guahao.html", server.webPage(main))
    }

    @Test
    fun unreadNoticesShowOnTheHomeBarUntilReadInTheCenter() {
        server.signIn("13805710001")
        val main = server.startApp()
        val home = main.findViewById<RecyclerView>(R.id.rcv_home_item)
        // scrolled to again until it shows, as the home may lay its stages out anew when the server's answer comes
        val bar = server.until {
            // The index of the noticeStage stage in the adapter's data, recomputed on every poll
            // because the data may be replaced.
            home.scrollToPosition((home.adapter as HomeAdapter).data.indexOfFirst { it.categoryName == "noticeStage" })
            main.window.decorView.withText("系统维护公告：5月25日0:00-6:00部分服务暂停")?.takeIf { it.isShown } // the newest notice, a type-8 one headed by its data
        }
        Thread.sleep(600) // the bar ignores taps within half a second of being bound
        bar.performClick()
        val center = Robolectric.buildActivity(NewNoticeCenterActivity::class.java, server.opened(main)).setup().get()
        // Five notices are expected, each shown unread in the loop below.
        val list = server.until { center.findViewById<RecyclerView>(R.id.rcv_notice).takeIf { it.adapter!!.itemCount == 5 } }
        // Each row is scrolled to before it is read, since the RecyclerView only holds views near
        // the visible positions. Every row must show its unread dot before it is tapped.
        for (i in 0 until 5) {
            list.scrollToPosition(i)
            val row = server.until { list.findViewHolderForAdapterPosition(i) }.itemView
            assertEquals(View.VISIBLE, row.findViewById<View>(R.id.item_iv_notice_readStatus).visibility)
            row.findViewById<View>(R.id.ll_notice_center).performClick()
        }
        // The list is read straight from the API until every notice has readStatus 1, showing the
        // taps were reported; pageNum 1 with pageSize 10 covers all five.
        val service = ApiTrueClient.getInstance().service
        server.until {
            server.call(service.getNoticeCenterList(ApiRequest.getRequestBody(mapOf("pageNum" to 1, "pageSize" to 10))))
                .data!!.takeIf { notices -> notices.all { it.readStatus == 1 } }
        }

        // Back on the home page, the bar hides once nothing is unread; the test waits for that
        // instead of checking at once.
        center.onBackPressed()
        server.until { bar.takeIf { !it.isShown } }
    }

    @Test
    fun thePopUpShowsOnceAStartAndItsPictureOpensItsPage() {
        // Only ADDialog instances count, so the guide or other dialogs don't.
        fun dialogs() = ShadowDialog.getShownDialogs().filterIsInstance<ADDialog>()
        val main = server.startApp()
        val first = server.until { dialogs().firstOrNull() }
        // Tapping the picture opens its page and closes the dialog.
        first.findViewById<View>(R.id.home_dialog_bg_img).performClick()
        assertEquals("https://h5.service.example/topic/upgrade.html", server.webPage(main))
        assertFalse(first.isShowing)

        Robolectric.buildActivity(MainActivity::class.java).setup() // not closed yet: it shows again
        // The first dialog stays in the shown list, so the new one is told apart by identity.
        server.until { dialogs().last().takeIf { it !== first } }.findViewById<View>(R.id.home_dialog_close).performClick()
        // After the close button, a third start adds no dialog. Sleeping a second and draining the
        // main looper lets any delayed show run, and the count stays at two.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Thread.sleep(1000)
        ShadowLooper.idleMainLooper()
        assertEquals(2, dialogs().size)
    }

    @Test
    fun scannedCodesOpenFromTheHomeTheElderlyHomeAndTheScanService() {
        // The camera is granted up front so the scan buttons reach the scanner instead of the
        // permission page.
        shadowOf(App.instance).grantPermissions(Manifest.permission.CAMERA)
        fun scan(from: Activity, code: String) {
            val scanner = server.opened(from)
            assertEquals(ScannerActivity::class.java.name, scanner.component!!.className)
            // The scanned text goes back under Result with RESULT_OK to the activity that started
            // the scanner.
            shadowOf(from).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra("Result", code))
        }
        val main = server.startApp()
        main.findViewById<View>(R.id.home_title_scan).performClick()
        scan(main, "https://h5.service.example/scan/pay.html")
        assertEquals("https://h5.service.example/scan/pay.html", server.webPage(main))

        server.shown(main, "扫一扫").tap() // the richScan service: the link's scan, answered to the host activity
        scan(main, "https://h5.service.example/scan/bus.html")
        assertEquals("https://h5.service.example/scan/bus.html", server.webPage(main))

        // isElderly set to 适老 makes the next start open the elderly home.
        SPUtils.saveString("isElderly", "适老")
        val elderly = server.startApp()
        assertTrue(elderly is MainElderlyActivity)
        elderly.findViewById<View>(R.id.home_title_scan).performClick()
        scan(elderly, "电表编号 330100-0042")
        // On the elderly home, a code that is not a link opens nothing; its text shows in a toast
        // built on the app's tv_msg layout.
        assertNull(shadowOf(elderly).nextStartedActivity)
        assertEquals("电表编号 330100-0042", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_msg).text.toString())
    }

    @Test
    fun aPopUpWhoseButtonHasNoColoursStillShowsItsButton() {
        val main = server.startApp()
        // Only status, type, content and the button text are set, so the button's colours stay
        // unset.
        val ad = ADDialog(main, HomeDialogBean().apply { status = "0"; type = "1"; content = "升级"; btnObj.content = "立即体验" })
        ad.show()
        assertEquals("立即体验", ad.findViewById<TextView>(R.id.home_dialog_btn).text.toString())
    }

    @Test
    fun aScanWithoutTheCameraAsksForItAndARefusalCanGoBack() {
        val main = server.startApp()
        server.shown(main, "扫一扫").tap()
        val ask = Robolectric.buildActivity(PermissionsActivity::class.java, server.opened(main)).setup().get()
        // With no camera grant, the scan goes to PermissionsActivity; the denial is fed in
        // directly, as the system would answer it.
        ask.onRequestPermissionsResult(0, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = ShadowDialog.getLatestDialog()
        // 当前应用缺少必要权限 reads the app lacks a needed permission; cancel then finishes with
        // RESULT_CANCELED.
        assertTrue(dialog.findViewById<TextView>(R.id.msg).text.startsWith("当前应用缺少必要权限"))
        dialog.findViewById<View>(R.id.cancel).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ask).resultCode)
        assertTrue(ask.isFinishing)
    }

    @Test
    fun cityNewsArticlesOpenInTheWebPage() {
        val main = server.startApp()
        main.findViewById<View>(R.id.main_tab_city_eye).performClick()
        // More than one row must show before the last laid-out row is tapped.
        val list = server.until { main.findViewById<RecyclerView>(R.id.rcv_all_life)?.takeIf { it.isShown && it.childCount > 1 } }
        list.getChildAt(list.childCount - 1).performClick()
        val article = server.opened(main)
        assertEquals(WebViewActivity::class.java.name, article.component!!.className)
        // Articles open in the web container marked with shareType 资讯 and an http(s) address.
        assertEquals("资讯", article.getStringExtra("shareType"))
        assertTrue(article.getStringExtra("extra_h5_url")!!.startsWith("http"))
    }

    @Test
    fun elderlyHomeTilesAskForLoginAndMoreListsTheServices() {
        SPUtils.saveString("isElderly", "适老")
        BaseActivity.setLoggingIn(false) // no login page is open
        val elderly = server.startApp()
        server.shown(elderly, "住房公积金").tap() // the tile shows its name
        assertEquals(NewLoginActivity::class.java.name, server.opened(elderly).component!!.className)
        // The elderly home's more entry opens ApplicationMoreActivity even with no user logged in.
        elderly.findViewById<View>(R.id.mine_new_city_scene_evaluation).performClick()
        assertEquals(ApplicationMoreActivity::class.java.name, server.opened(elderly).component!!.className)
    }
}
