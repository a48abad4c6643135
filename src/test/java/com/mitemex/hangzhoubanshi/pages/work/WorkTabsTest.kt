/*
 * Opens MainActivity and checks two tabs: the service tab, reached through the "click_all" event,
 * and the work tab, reached through its tab button. The test polls for the one visible fragment
 * and reads lists from its view. Taps on nested grids go through server.row, which waits for a row
 * before it is used. Started pages are checked by their intent's title or web address, read with
 * server.startedPage.
 */
package com.mitemex.hangzhoubanshi.pages.work

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.home.activity.TransactActivity
import com.mitemex.hangzhoubanshi.pages.main.MainActivity
import com.mitemex.hangzhoubanshi.pages.main.OperationalGuidanceDialog
import com.mitemex.hangzhoubanshi.row
import com.mitemex.hangzhoubanshi.service.fragments.NewWorkFragment
import com.mitemex.hangzhoubanshi.startedPage
import com.mitemex.hangzhoubanshi.pages.h5.WebViewActivity
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Jobs M1 and M2: the 服务 tab (categories on the left, their services on the right) and the 办事 tab. */
@RunWith(RobolectricTestRunner::class)
class WorkTabsTest {

    @get:Rule
    val server = ServerRule()

    private lateinit var main: MainActivity

    @Before
    fun openTheMainPage() {
        // Stored before the main page is built, so the page starts with the guidance dialog's
        // first-launch flag off.
        SPUtils.saveBoolean(OperationalGuidanceDialog.KEY_FIRST_LAUNCHER_APP, false)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * single() requires exactly one visible fragment; zero or two make it throw.
     */
    private fun shown(): Fragment = main.supportFragmentManager.fragments.single { it.isVisible }

    @Test
    fun aServiceCategoryShowsItsServicesWhichOpen() {
        // Posting 1 on "click_all" switches the main page to the service tab; the test then waits
        // for a NewWorkFragment to be the one shown.
        LiveEventBus.get<Any>("click_all").post(1)
        val tab = server.until { shown() as? NewWorkFragment }
        val right = tab.requireView().findViewById<RecyclerView>(R.id.right_recyclerview)
        server.row(right, 0) // the first category's services have come
        server.row(server.row(right, 3).findViewById(R.id.rcv_item), 0).performClick() // 办事直通车: 我要办理
        assertEquals("我要办理", server.startedPage(main, TransactActivity::class.java).getStringExtra("title"))
        server.row(tab.requireView().findViewById(R.id.lift_recyclervie), 1).performClick() // 社保医疗
        // After the left list picks its second category, the wait lasts until the right list's
        // first title reads "社保医疗".
        server.until { server.row(right, 0).findViewById<TextView?>(R.id.tv_item_title)?.text?.takeIf { it == "社保医疗" } }

        server.row(server.row(right, 1).findViewById(R.id.rcv_item), 0).performClick() // 社保查询
        assertEquals("https://h5.service.example/shebao/query.html", server.startedPage(main, WebViewActivity::class.java).getStringExtra("extra_h5_url"))
    }

    @Test
    fun theLastServiceCategoryNamesNoNextOne() {
        LiveEventBus.get<Any>("click_all").post(1)
        val tab = server.until { shown() as? NewWorkFragment }
        server.row(tab.requireView().findViewById(R.id.right_recyclerview), 0)
        // The fifth category is the last one, so it has no next category to name.
        server.row(tab.requireView().findViewById(R.id.lift_recyclervie), 4).performClick() // 教育户籍, the last
        // For the last category the hint text is empty.
        assertEquals("", tab.requireView().findViewById<TextView>(R.id.right_textview).text.toString())
    }

    @Test
    fun anAffairsBlockOpensItsService() {
        main.findViewById<View>(R.id.main_tab_work).performClick()
        // Waits until the visible fragment is a WorkFragment; the cast gives null before that,
        // which keeps the wait going.
        val tab = server.until { shown() as? WorkFragment }
        val stages = tab.requireView().findViewById<RecyclerView>(R.id.rcv)
        server.row(server.row(stages, 0).findViewById(R.id.item_rcv_item), 0).performClick() // 户籍业务
        assertEquals("https://h5.service.example/huji/index.html", server.startedPage(main, WebViewActivity::class.java).getStringExtra("extra_h5_url"))
    }
}
