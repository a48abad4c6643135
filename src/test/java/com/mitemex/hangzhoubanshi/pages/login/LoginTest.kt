/*
 * Drives the login page against ServerRule's server in Robolectric: the Pages rule opens each
 * page, the picture and SMS codes are read from the server's log, and results are checked through
 * toasts, App's login state and SPUtils values. SMS logins go through smsLogin and password logins
 * through sendCodesAndLogIn, and each waits on server.until rather than on fixed delays. The last
 * test starts from a signed-in session whose token is then replaced, so the first request made
 * with it is refused.
 */
package com.mitemex.hangzhoubanshi.pages.login

import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.mine.activity.UserInfoActivity
import com.mitemex.hangzhoubanshi.pages.mine.MineActivity
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs A1, A2, A3, A7 and O9: the login page as the Mine header opens it, and a session that ends. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * Pages is built from this instance, so the pages and the code readers use one server and one
     * log.
     */
    @get:Rule
    val server = ServerRule()

    @get:Rule
    val pages = Pages(server)

    /**
     * single throws unless exactly one LoginByVerifyFragment is attached, and it is looked up
     * again on each call so it follows the fragment manager's current list.
     */
    private fun verifyPage(login: NewLoginActivity) = login.supportFragmentManager.fragments.single { it is LoginByVerifyFragment }

    /** Types the number, the picture code and the SMS code (or [code]) on the SMS page and taps login. */
    private fun smsLogin(login: NewLoginActivity, mobile: String, code: ((String) -> String)? = null): String {
        val page = verifyPage(login)
        type(page.view(R.id.et_username), mobile)
        // picCode blocks until the log holds more picture codes for this number than have been
        // read so far, so it returns the newest one and not an earlier one.
        type(page.view(R.id.et_pic_verify_code), server.picCode(mobile))
        // A plain click is enough here because smsCode, which follows at once, waits for the sent
        // code to reach the log.
        page.view(R.id.tv_send_verify).performClick()
        val sent = server.smsCode(mobile)
        // With no mapping the sent code is typed unchanged; the sent code is still returned so a
        // caller that typed something else can retype the real one.
        type(page.view(R.id.et_verify_code), code?.invoke(sent) ?: sent)
        (page.view(R.id.cb_user_agreement) as CheckBox).isChecked = true
        // tapSlow waits past the button's 500 ms tap filter, which the second login tap in a test
        // would otherwise hit.
        tapSlow(page.view(R.id.btn_login))
        return sent
    }

    @Test
    fun oneTapLoginIsNotAvailableSoTheMineHeaderOpensTheLoginPage() {
        val login = pages.loginPage()
        assertTrue(verifyPage(login).isVisible)
    }

    @Test
    fun smsCodeLogsInAKnownNumberAndAWrongCodeIsRefused() {
        val login = pages.loginPage()
        // The mapping always yields a code unlike the sent one: "000000" becomes "111111", and any
        // other code, for example "428913", becomes "000000".
        val sent = smsLogin(login, "13805710001") { if (it == "000000") "111111" else "000000" }
        assertEquals("验证码错误", toast())
        assertFalse(App.instance.isLogin)

        type(verifyPage(login).view(R.id.et_verify_code), sent)
        tapSlow(verifyPage(login).view(R.id.btn_login))
        // until returns only when userInfo is non-null, that is, once the login and the user fetch
        // have both landed.
        server.until { App.instance.userInfo }
        assertEquals("陈静怡", App.instance.userInfo!!.custName)
        assertTrue(login.isFinishing)
    }

    @Test
    fun aNewNumberRegistersSetsAPasswordAndLandsInMine() {
        val login = pages.loginPage()
        // A new number logged in by SMS is registered and then sent to the set-password page.
        smsLogin(login, "13705719999")
        val set = pages.opened(SetPasswordActivity::class.java)

        // Only the confirm field is filled, and "abcdefg12" has no capital letter, which gets the
        // letter-case toast on the second click.
        type(set.findViewById(R.id.set_password_et_confirm), "abcdefg12")
        set.findViewById<View>(R.id.set_password_next).performClick()  // no key yet: it is fetched
        // ifEmpty maps an empty stored key to null, so until keeps waiting until the fetched key
        // is saved.
        server.until { SPUtils.getString("rsaPublicKey").ifEmpty { null } }
        set.findViewById<View>(R.id.set_password_next).performClick()
        assertEquals("密码错误, 请注意字母大小写", toast())

        // The same text with a capital A is accepted, and the next click submits it.
        type(set.findViewById(R.id.set_password_et_confirm), "Abcdefg12")
        set.findViewById<View>(R.id.set_password_next).performClick()
        pages.opened(MineActivity::class.java)
        assertTrue(App.instance.userInfo!!.setPassword)
        assertEquals("13705719999", App.instance.userInfo!!.mobile)
    }

    @Test
    fun theShownNextButtonSubmitsANewPassword() {
        smsLogin(pages.loginPage(), "13705719999")
        val set = pages.opened(SetPasswordActivity::class.java)
        type(set.findViewById(R.id.set_password_et_confirm), "Abcdefg12")
        // A second next button, which is expected to be visible once a valid password is typed,
        // and it follows the same fetch-then-submit path.
        val next = set.findViewById<View>(R.id.set_password_next_success)
        assertEquals(View.VISIBLE, next.visibility)
        next.performClick()  // no key yet: it is fetched
        server.until { SPUtils.getString("rsaPublicKey").ifEmpty { null } }
        next.performClick()
        pages.opened(MineActivity::class.java)
        assertTrue(App.instance.userInfo!!.setPassword)
    }

    @Test
    fun anIdNumberLogsInWithPasswordAndTheSmsCodeANewDeviceNeeds() {
        val login = pages.loginPage()
        // The switch to the password fragment goes through tapSlow, so it also waits past the tap
        // filter.
        tapSlow(verifyPage(login).view(R.id.tv_change_pass))
        val page = login.supportFragmentManager.fragments.single { it is LoginByPasswordFragment }
        type(page.view(R.id.et_username), "330102199207051581")
        // The verification-code row becomes visible only once the typed ID number has been
        // handled, and until waits for that.
        server.until { page.view(R.id.rl_verification_code).takeIf { it.visibility == View.VISIBLE } }
        type(page.view(R.id.et_password), "Wzq12345678")
        sendCodesAndLogIn(page)
        // loginMobile keeps what was typed as the user name (the ID number), while the user's
        // mobile is checked separately.
        assertEquals("330102199207051581", SPUtils.getString("loginMobile"))
        assertTrue(login.isFinishing)
    }

    @Test
    fun aPasswordTypedBeforeTheIdNumberIsTheOneSent() {
        val login = pages.loginPage()
        tapSlow(verifyPage(login).view(R.id.tv_change_pass))
        val page = login.supportFragmentManager.fragments.single { it is LoginByPasswordFragment }
        // This reverses the field order of the test above, so the stored password must be the one
        // typed first.
        type(page.view(R.id.et_password), "Wzq12345678")
        type(page.view(R.id.et_username), "330102199207051581")
        server.until { page.view(R.id.rl_verification_code).takeIf { it.visibility == View.VISIBLE } }
        sendCodesAndLogIn(page)
    }

    /** Fills the picture and SMS codes that a new device needs for 13905710002, logs in and checks the user. */
    private fun sendCodesAndLogIn(page: Fragment) {
        // The codes go to the account's mobile, not to the ID number typed as the user name.
        type(page.view(R.id.login_psw_et_pic_verify_code), server.picCode("13905710002"))
        page.view(R.id.tv_send_verification_code).performClick()
        type(page.view(R.id.et_verification_code), server.smsCode("13905710002"))
        tapSlow(page.view(R.id.btn_login))

        server.until { App.instance.userInfo }
        assertEquals("13905710002", App.instance.userInfo!!.mobile)
    }

    @Test
    fun anExpiredSessionIsEndedAndTheLoginPageOpens() {
        server.signIn("13805710001")
        // The session from signIn stays marked as logged in while its token is replaced by one the
        // server does not know.
        SPUtils.saveString("token", "expired-token")
        pages.start(MineActivity::class.java).findViewById<View>(R.id.mine_header).performClick()
        // The header opens the user info page for a logged-in user, and that page's refused
        // request ends the session and opens the login page.
        pages.opened(UserInfoActivity::class.java)

        pages.opened(NewLoginActivity::class.java)
        assertFalse(App.instance.isLogin)
        assertEquals("", SPUtils.getString("token"))
    }
}
