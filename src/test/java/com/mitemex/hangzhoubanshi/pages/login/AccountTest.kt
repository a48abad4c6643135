/*
 * Covers Citizen Card sign-in outcomes and the forgotten-password reset against the ServerRule
 * back end. The Pages rule opens the login page and returns each next page of a given class.
 * citizenCard taps the Citizen Card icon, agrees, and sees the not-installed tip. It then feeds
 * the app's answer code straight into onActivityResult, so each test picks the identity's state by
 * the code it passes.
 */
package com.mitemex.hangzhoubanshi.pages.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.tool.user.UserUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.ui.activities.ChangePhoneNumberActivity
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

/** Jobs A6 and A8: a third-party identity (Citizen Card) on the login page, and a forgotten password. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @get:Rule
    val server = ServerRule()

    @get:Rule
    val pages = Pages(server)

    /**
     * Taps the Citizen Card icon and agrees; the Citizen Card app is not installed here (the page
     * offers its download), so its answer is handed back as that app returns it.
     */
    private fun citizenCard(code: String): NewLoginActivity {
        val login = pages.loginPage()
        tapSlow(login.findViewById(R.id.iv_login_smk))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tipsText).text.contains("还没有安装杭州市民卡APP"))
        // The code returns under the code extra with RESULT_OK, as the Citizen Card app would hand
        // it back, on the request code the login page listens for.
        shadowOf(login).callOnActivityResult(0x2af9, Activity.RESULT_OK, Intent().putExtra("code", code))
        settle()
        return login
    }

    @Test
    fun aNewCitizenCardIdentityBindsThePhoneItsProviderKnows() {
        // SMK-0005 is an unbound identity whose provider knows phone 13705710005, so the bind page
        // opens showing that number.
        citizenCard("SMK-0005")
        val bind = pages.opened(InputValidationCodeActivity::class.java)
        assertTrue(bind.findViewById<TextView>(R.id.tv_verification_code_msg).text.contains("13705710005"))
        // The picture code is typed before the SMS code is requested; both come from the server's
        // record for that number.
        type(bind.findViewById(R.id.et_pic_forget_verify_code), server.picCode("13705710005"))
        bind.findViewById<View>(R.id.tv_verification_code_again).performClick()
        typeCode(bind.findViewById(R.id.verify_code_view), server.smsCode("13705710005"))
        bind.findViewById<View>(R.id.input_validition_code_next_success).performClick()

        pages.opened(SetPasswordActivity::class.java)
        // Binding logs the user in under the provider's number before any password is set.
        assertEquals("13705710005", App.instance.userInfo!!.mobile)
        UserUtil.logout()
        citizenCard("SMK-0005")
        pages.opened(SetPasswordActivity::class.java)  // bound now: a plain login, and still no password
    }

    @Test
    fun theCitizenCardAnswerLeadsWhereTheIdentitysStateDoes() {
        val login = citizenCard("SMK-0003")  // not bound, its number is an account's: bound and logged in
        server.until { App.instance.userInfo }
        assertEquals("15005710003", App.instance.userInfo!!.mobile)
        assertTrue(login.isFinishing)

        UserUtil.logout()
        citizenCard("SMK-0002")  // bound to an account with another number: the user picks one
        // The choice page shows both numbers, one in each field.
        val choose = pages.opened(ChangePhoneNumberActivity::class.java)
        assertEquals("13905710002", choose.findViewById<TextView>(R.id.first_number).text.toString())
        assertEquals("13905719002", choose.findViewById<TextView>(R.id.second_number).text.toString())

        citizenCard("SMK-0006")  // its ID number is another account's
        // The message reads that another account is already registered and to log in with the
        // original account.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_msg).text.contains("已注册其他账号，请使用原账号登录。如有疑问请拨打服务热线96225-6"))
        citizenCard("SMK-0007")  // not real-named at the Citizen Card
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_msg).text.contains("尚未实名认证"))
    }

    @Test
    fun aCodePageOpenedWithoutANumberIgnoresATapOnItsPictureCode() {
        // Both code pages are built with no extras, so they have no phone number; a tap on the
        // picture code must leave them open.
        for (page in listOf(InputValidationCodeActivity::class.java, ForgetInputValidationCodeActivity::class.java)) {
            val code = Robolectric.buildActivity(page).setup().get()
            code.findViewById<View>(R.id.tv_forget_pic_iv).performClick()
            assertFalse(code.isFinishing)
        }
    }

    @Test
    fun aForgottenPasswordIsResetBySmsCodeAndAnUnknownNumberIsToldToRegister() {
        val login = pages.loginPage()
        tapSlow(login.findViewById(R.id.tv_change_pass))
        tapSlow(login.findViewById(R.id.tv_forget_password))
        val forget = pages.opened(ForgetPasswordActivity::class.java)
        type(forget.findViewById(R.id.forget_psd_phone_et), "13700000000")
        forget.findViewById<View>(R.id.forget_psd_phone_iv).performClick()
        // An unregistered number gets the register toast and no code page; until waits because the
        // check is a server call.
        server.until { toast()?.takeIf { it == "该手机号码未注册，请先注册" } }

        type(forget.findViewById(R.id.forget_psd_phone_et), "15005710003")
        forget.findViewById<View>(R.id.forget_psd_phone_iv).performClick()
        val code = pages.opened(ForgetInputValidationCodeActivity::class.java)
        type(code.findViewById(R.id.et_pic_forget_verify_code), server.picCode("15005710003"))
        code.findViewById<View>(R.id.tv_verification_code_again).performClick()
        typeCode(code.findViewById(R.id.verify_code_view), server.smsCode("15005710003"))
        code.findViewById<View>(R.id.input_validition_code_next_success).performClick()

        val set = pages.opened(SetPasswordActivity::class.java)
        type(set.findViewById(R.id.set_password_et_confirm), "Forgot2024")
        set.findViewById<View>(R.id.set_password_next).performClick()
        // The first tap only gets rsaPublicKey stored; the password goes through on the second
        // tap, once it is there.
        server.until { SPUtils.getString("rsaPublicKey").ifEmpty { null } }
        set.findViewById<View>(R.id.set_password_next).performClick()
        pages.opened(NewLoginActivity::class.java)
        assertEquals("修改成功", toast())
        assertFalse(App.instance.isLogin)
        assertNull(server.passwordLogin("15005710003", "Forgot2024"))
    }
}
