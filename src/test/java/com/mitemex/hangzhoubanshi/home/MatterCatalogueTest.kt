/*
 * Drives the pay catalogue and the all-services page as a user would, opening them by link through
 * openLink and filling every list from the server ServerRule starts. The pages fill their lists
 * from requests answered off the main looper, so each check first waits with server.until or
 * server.rows. A tap on a row is then judged by the intent the page started, whose extra_h5_url
 * must name that matter's handling page.
 */
package com.mitemex.hangzhoubanshi.home

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.GridView
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.home.activity.NewEditApplicationActivity
import com.mitemex.hangzhoubanshi.home.activity.TransactActivity
import com.mitemex.hangzhoubanshi.openLink
import com.mitemex.hangzhoubanshi.row
import com.mitemex.hangzhoubanshi.rows
import com.mitemex.hangzhoubanshi.signIn
import com.mitemex.hangzhoubanshi.started
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job H5: the 我要办理 / 缴费 / 查询 catalogue pages and the 全部服务 page with its three categories. */
@RunWith(RobolectricTestRunner::class)
class MatterCatalogueTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun thePayCatalogueListsPayMattersSearchesInsideItAndOpensAMattersLink() {
        server.signIn()
        // The cast fails the test at once if the pay link starts any page other than
        // TransactActivity.
        val page = server.openLink("app:hzbanshi://pay") as TransactActivity
        val hot = page.findViewById<RecyclerView>(R.id.rcv_hot_matter)
        assertEquals(listOf("个人所得税综合所得汇算清缴", "医保缴费", "车船税缴纳"), server.rows(hot, R.id.tv_matter_name))

        // 医保 also names a matter to handle, which stays out of the pay category
        page.findViewById<EditText>(R.id.et_keyword).apply { setText("医保"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val found = page.findViewById<RecyclerView>(R.id.rcv_search)
        // The search answer comes later than the editor action, so the test waits until the page's
        // list property holds results before reading the search list's rows.
        server.until { page.list.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("医保缴费"), server.rows(found, R.id.tv_matter_name))

        // The only found row is tapped; the page it starts must carry the handling address the
        // server gives for that matter.
        server.row(found, 0).performClick()
        assertEquals("https://h5.service.example/handle/50012.html", server.started(page).getStringExtra("extra_h5_url"))
    }

    @Test
    fun theAllServicesPageShowsTheChosenCategory() {
        // There is no signIn here, so the classify_0 link must open the all-services page, on its
        // first category, without a session.
        val page = server.openLink("app:hzbanshi://classify_0") as NewEditApplicationActivity
        val list = page.findViewById<RecyclerView>(R.id.rcv_app)
        assertEquals(listOf("职工基本养老保险个人账户查询", "不动产登记资料查询"), server.rows(list))

        val tabs = page.findViewById<GridView>(R.id.item_rcv_app)
        // performItemClick with position 2 and id 2 picks the third tab; the wait below passes
        // only when the list holds exactly three rows, so the first category's two rows cannot
        // satisfy it.
        tabs.performItemClick(tabs, 2, 2)
        server.until { list.adapter?.itemCount?.takeIf { it == 3 } }
        assertTrue(server.rows(list).contains("车船税缴纳"))

        server.row(list, 0).performClick()
        assertEquals("https://h5.service.example/handle/50015.html", server.started(page).getStringExtra("extra_h5_url"))
    }
}
