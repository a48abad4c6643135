/*
 * Searches from the home's search box and checks where results lead: a service row to its web
 * page, a kind's "全部" row to the full list, the payment service to the robot, and the kept search
 * history. openSearch builds the search page from the intent the home started. search() types a
 * word and fires the keyboard's search action, and section() waits for a section of a given iType,
 * scrolls to it and returns its shown row. History is read back from the server with
 * getHotAndHistoryWords, so the tests check what was stored, not only what was shown.
 */
package com.mitemex.hangzhoubanshi.pages.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.home.activity.TransactActivity
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.pages.home.opened
import com.mitemex.hangzhoubanshi.pages.home.startApp
import com.mitemex.hangzhoubanshi.pages.home.tap
import com.mitemex.hangzhoubanshi.pages.home.webPage
import com.mitemex.hangzhoubanshi.pages.home.withText
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.ui.activities.WorkDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Jobs S1, S2 and H8: searching from the home box, more results of one kind, and the customer-service robot. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @get:Rule
    val server = ServerRule()

    /** The search page as the home's search box opens it. */
    private fun openSearch(): NewSearchActivity {
        val main = server.startApp()
        main.findViewById<View>(R.id.home_search).performClick()
        // The page is built from the intent the home's box started, so it gets the same extras it
        // would in the app.
        return Robolectric.buildActivity(NewSearchActivity::class.java, server.opened(main)).setup().get()
    }

    /** Types [word] (empty: none) and presses the keyboard's search key. */
    private fun NewSearchActivity.search(word: String) {
        val box = findViewById<EditText>(R.id.edit_text)
        // An empty word leaves the box untouched, so the search runs on whatever the box already
        // holds.
        if (word.isNotEmpty()) box.setText(word)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** Scrolls the results to the section of the given kind (NewSearchBean.iType) and returns its row. */
    private fun NewSearchActivity.section(kind: Int): View {
        val list = findViewById<RecyclerView>(R.id.rcv_search_result)
        // Waits until the adapter's data has a section of that kind and returns its index.
        val at = server.until { (list.adapter as NewSearchAdapter).data.indexOfFirst { it.iType == kind }.takeIf { it >= 0 } }
        list.scrollToPosition(at)
        // The RecyclerView only binds positions near the screen, so the holder appears after the
        // scroll; the wait returns its view once it is shown.
        return server.until { list.findViewHolderForAdapterPosition(at)?.itemView?.takeIf { it.isShown } }
    }

    private fun history(): List<String> {
        // Asks for up to seven hot and history words but keeps only the history. A null list
        // becomes empty.
        val words = ApiTrueClient.getInstance().service.getHotAndHistoryWords(ApiRequest.getRequestBody(mapOf("size" to 7)))
        return server.call(words).data!!.historyWords.orEmpty()
    }

    @Test
    fun aWordNamingAServiceFindsItAndItsRowOpensIt() {
        val search = openSearch()
        search.search("公积金")
        search.section(3).withText("公积金查询")!!.tap()
        assertEquals("https://h5.service.example/gjj/query.html", server.webPage(search))
    }

    @Test
    fun moreGuidesListTheWholeKindAndOpenAGuide() {
        val search = openSearch()
        search.search("登记")
        // The "全部(6)" row of section 5 opens the full list of that kind, which must then hold six
        // entries.
        search.section(5).withText("全部(6)")!!.performClick()
        val more = Robolectric.buildActivity(SearchMoreActivity::class.java, server.opened(search)).setup().get()
        val list = more.findViewById<RecyclerView>(R.id.moreRecyclerView)
        assertEquals(6, list.adapter!!.itemCount)
        server.until { list.findViewHolderForAdapterPosition(0) }.itemView.findViewById<View>(R.id.departName).performClick()
        val guide = server.opened(more)
        assertEquals(WorkDetailActivity::class.java.name, guide.component!!.className)
        // The guide's page must receive a positive itemId. The default of 0 would mean it is
        // missing.
        assertTrue(guide.getLongExtra("itemId", 0) > 0)
    }

    @Test
    fun thePaymentServiceLeadsToTheCustomerServiceRobot() {
        val search = openSearch()
        search.search("缴费")
        search.section(3).withText("水电气缴费")!!.tap()
        val pay = server.opened(search)
        assertEquals("我要缴费", pay.getStringExtra("title"))
        val transact = Robolectric.buildActivity(TransactActivity::class.java, pay).setup().get()
        transact.findViewById<View>(R.id.iv_transact_service).performClick()
        // The robot's address is whatever CommonUtil.aiService holds.
        assertEquals(CommonUtil.aiService, server.webPage(transact))
    }

    @Test
    fun anEmptyBoxSearchesTheHint() {
        val search = openSearch()
        search.search("")
        search.section(7) // nothing found: the popular matters instead
        assertTrue("试试搜索吧" in history())
    }

    @Test
    fun searchedWordsAreKeptAsHistoryUntilCleared() {
        openSearch().findViewById<EditText>(R.id.edit_text).setText("社保") // typing searches after a pause
        server.until { history().takeIf { "社保" in it } }

        val again = openSearch()
        // On a new search page, section 1 shows the history, with "社保" in it.
        val words = again.section(1)
        assertTrue(words.withText("社保")!!.isShown)
        words.findViewById<View>(R.id.item_iv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sureText).performClick()
        val sections = (again.findViewById<RecyclerView>(R.id.rcv_search_result).adapter as NewSearchAdapter).data
        // The dialog is confirmed, then the test waits until no section of kind 1 is left in the
        // adapter's data.
        server.until { sections.takeIf { it.none { s -> s.iType == 1 } } }
        assertEquals(emptyList<String>(), history())
    }
}
