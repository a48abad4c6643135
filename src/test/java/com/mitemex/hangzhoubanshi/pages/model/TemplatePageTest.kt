package com.mitemex.hangzhoubanshi.pages.model

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.follow
import com.mitemex.hangzhoubanshi.host
import com.mitemex.hangzhoubanshi.row
import com.mitemex.hangzhoubanshi.signIn
import com.mitemex.hangzhoubanshi.started
import com.mitemex.hangzhoubanshi.pages.h5.H5Constants
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job M6: an application's template page (banshi://appTemplate) with its service grid, FAQ button and favourite. */
@RunWith(RobolectricTestRunner::class)
class TemplatePageTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun theTemplatePageShowsItsGridAndFaqButtonAndKeepsTheFavourite() {
        server.signIn()
        val from = host()
        Routers.open(from, "banshi://appTemplate/501/202")
        // Casting to NewApplicationModelActivity gives access to isMyFavorite later.
        val page = server.follow(from) as NewApplicationModelActivity
        val stages = page.findViewById<RecyclerView>(R.id.rcv)
        // Waits for exactly two stages, not at least two.
        server.until { stages.adapter!!.itemCount.takeIf { it == 2 } }
        assertEquals("公积金服务", page.findViewById<TextView>(R.id.tv_title).text.toString())
        // The first stage's inner grid holds two services.
        assertEquals(2, server.row(stages, 0).findViewById<RecyclerView>(R.id.item_rcv_item).adapter!!.itemCount)
        val button = server.row(stages, 1).findViewById<TextView>(R.id.tv_problem)
        assertEquals("立即办理", button.text.toString())
        button.performClick()
        // The button's address is read from the next page started from the template page.
        assertEquals("https://h5.service.example/gjj/withdraw.html", server.started(page).getStringExtra(H5Constants.EXTRA_H5_URL))

        // shown once the server has said that the user keeps it (the seed's collection); a tap lets it go, another keeps it again
        val collect = server.until { page.findViewById<View>(R.id.im_collect).takeIf { it.visibility == View.VISIBLE } }!!
        assertEquals("1", page.isMyFavorite)
        collect.performClick()
        server.until { page.isMyFavorite.takeIf { it == "0" } }
        collect.performClick()
        server.until { page.isMyFavorite.takeIf { it == "1" } }
    }
}
