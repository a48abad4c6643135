package com.mitemex.hangzhoubanshi.pages.h5

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Jobs A4 (Zhelibang personal login) and A5 (legal-person login), from the login page through the web container. */
@RunWith(RobolectricTestRunner::class)
class H5SignInTest {

    @get:Rule
    val server = ServerRule()

    private val loginPages = ArrayList<ActivityController<NewLoginActivity>>()

    /** The login page with the extras NewLoginActivity.showLogin gives it. */
    private fun loginPage(): NewLoginActivity = Robolectric.buildActivity(
        NewLoginActivity::class.java,
        Intent(App.instance, NewLoginActivity::class.java)
            .putExtra(NewLoginActivity.STR_LOGIN_MODE, true).putExtra(NewLoginActivity.STR_REGISTER_PHONE, "")
    ).also { loginPages.add(it) }.setup().get()

    /** Login pages end with their test, so their event observers do too. */
    @After
    fun closeLoginPages() = loginPages.forEach { it.destroy() }

    /** Taps [id] once the page's double-click guard (500 ms from its creation) has passed; the web page it opens. */
    private fun tapToWebPage(login: NewLoginActivity, id: Int): H5Page {
        Thread.sleep(550)
        login.findViewById<View>(id).performClick()
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        return H5Page.open(intent)
    }

    @Test
    fun zhelibangSignInRedirectWithItsTicketLogsTheUserIn() {
        val login = loginPage()
        login.findViewById<CheckBox>(R.id.cb_user_agreement).performClick()
        val sso = tapToWebPage(login, R.id.iv_login_zlb)
        assertTrue(shadowOf(sso.webView).lastLoadedUrl!!.contains("goto=zlbLogin"))

        // Zhelibang's sign-in page sends the browser back with the ticket of the signed-in identity
        sso.loads("https://puser.zjzwfw.gov.cn/sso/mobile.do?action=oauth&scope=1&servicecode=hzbsfw&goto=zlbLogin&ticket=ZLB-0001")
        assertTrue(sso.activity.isFinishing)
        server.until { App.instance.userInfo?.takeIf { App.instance.isLogin } }
        assertEquals(10001L, App.instance.userInfo!!.custUserId)
        assertTrue(login.isFinishing)
    }

    @Test
    fun legalPersonLogsInWithTheZhelibangLegalTokenAndGetsAnEnterpriseSession() {
        val login = loginPage()
        val portal = tapToWebPage(login, R.id.rl_legal_person)
        assertTrue(shadowOf(portal.webView).lastLoadedUrl!!.contains("userType=legal"))

        // the legal-person sign-in page hands its ssotoken to the app
        portal.call("zlbLegalLogin", mapOf("ssotoken" to "ZLB-L-0004"))
        server.until { App.instance.userInfo?.takeIf { App.instance.isLogin } }
        assertEquals("2", App.instance.userInfo!!.identityType)
        assertTrue(SPUtils.getString("token").startsWith("legal-entity-"))
        assertTrue(portal.activity.isFinishing)

        // a token the server does not know closes the page and leaves the user logged out
        App.instance.setLogin(false)
        val again = tapToWebPage(loginPage(), R.id.rl_legal_person)
        again.call("zlbLegalLogin", mapOf("ssotoken" to "ZLB-0001"))
        server.until { if (again.activity.isFinishing) true else null }
        assertTrue(!App.instance.isLogin)
    }
}
