/*
 * Covers the account pages reached from the Mine page: changing the phone number, changing the
 * password, logging out and cancelling an account. Each test signs a seed account in through
 * signIn, opens pages with Pages, and reads the verification codes from the server's log. After
 * each UI flow the test checks the server directly, through signIn, passwordLogin, getuserByToken
 * or checkMobile, so that the local state and the server are confirmed to agree.
 */
package com.mitemex.hangzhoubanshi.pages.mine

import android.view.View
import android.widget.TextView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.mine.activity.PhoneNumberActivity
import com.mitemex.hangzhoubanshi.mine.activity.PhoneNumberChangeActivity
import com.mitemex.hangzhoubanshi.mine.activity.PhoneNumberNewActivity
import com.mitemex.hangzhoubanshi.mine.activity.ResetPasswordActivity
import com.mitemex.hangzhoubanshi.mine.activity.SettingActivity
import com.mitemex.hangzhoubanshi.mine.activity.UserInfoActivity
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.pages.login.Pages
import com.mitemex.hangzhoubanshi.pages.login.passwordLogin
import com.mitemex.hangzhoubanshi.pages.login.picCode
import com.mitemex.hangzhoubanshi.pages.login.signIn
import com.mitemex.hangzhoubanshi.pages.login.smsCode
import com.mitemex.hangzhoubanshi.pages.login.tap
import com.mitemex.hangzhoubanshi.pages.login.toast
import com.mitemex.hangzhoubanshi.pages.login.type
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Jobs U3, U4, U7 and U8: the account as the Mine page's header and settings row reach it. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {

    @get:Rule
    val server = ServerRule()

    @get:Rule
    val pages = Pages(server)

    /**
     * Each call starts a fresh MineActivity over the page on top and taps the given view on it.
     */
    private fun mineRow(id: Int) = pages.start(MineActivity::class.java).findViewById<View>(id).performClick()

    /** Whether the session's token still opens the account on the server. */
    private fun sessionLives(token: String): Boolean {
        SPUtils.saveString("token", token)
        return server.call(ApiTrueClient.getInstance().service.getuserByToken(ApiRequest.getRequestBody(Any()))).error == null
    }

    @Test
    fun aRealNamedUserProvesTheOldNumberThenBindsAFreeNewOne() {
        server.signIn("13805710001")
        mineRow(R.id.mine_header)
        pages.opened(UserInfoActivity::class.java).findViewById<View>(R.id.user_info_mobile_ll).performClick()
        pages.opened(PhoneNumberActivity::class.java).findViewById<View>(R.id.phone_number_btn).performClick()
        val old = pages.opened(PhoneNumberChangeActivity::class.java)
        // Code counts are kept per pattern and the pattern includes the number, so the codes for
        // the old and the new number are counted apart.
        type(old.findViewById(R.id.et_pic_verify_code), server.picCode("13805710001"))
        old.findViewById<View>(R.id.phone_number_change_tv_sendconfirm).performClick()
        type(old.findViewById(R.id.phone_number_change_et_verification), server.smsCode("13805710001"))
        old.findViewById<View>(R.id.phone_number_change_btn).performClick()

        val new = pages.opened(PhoneNumberNewActivity::class.java)
        // Reused for both tries; each call reads a new picture code and SMS code, because fresh
        // skips the codes that were already read.
        fun changeTo(mobile: String) {
            type(new.findViewById(R.id.phone_number_new_et_confirm), mobile)
            type(new.findViewById(R.id.et_pic_verify_code), server.picCode(mobile))
            new.findViewById<View>(R.id.phone_number_new_tv_sendconfirm).performClick()
            type(new.findViewById(R.id.phone_number_new_et_verification), server.smsCode(mobile))
            new.findViewById<View>(R.id.phone_number_new_btn).performClick()
        }
        changeTo("13905710002")
        // The first number is already bound to another seed account, so the change is refused with
        // a toast and the page stays open for the second try.
        server.until { toast()?.takeIf { it == "该手机号已被其他账号绑定" } }
        changeTo("13705710077")
        pages.opened(NewLoginActivity::class.java)
        assertEquals("手机号码修改成功", toast())
        assertEquals("13705710077", SPUtils.getString("KEY_LAST_LOGIN_PHONE"))
        // Signing in with the new number returns user id 10001, the same account, so the number
        // was moved and no new account was made.
        assertEquals(10001L, server.signIn("13705710077").custUserId)
    }

    @Test
    fun thePasswordChangesOnlyWithTheRightOldOneAndTheSessionEnds() {
        server.signIn("13905710002")
        mineRow(R.id.mine_header)
        pages.opened(UserInfoActivity::class.java).findViewById<View>(R.id.safe).performClick()
        val reset = pages.opened(ResetPasswordActivity::class.java)
        type(reset.findViewById(R.id.oldPassword), "Wrong123456")
        type(reset.findViewById(R.id.newPassword), "Changed2024")
        type(reset.findViewById(R.id.confirmPassword), "Changed2024")
        reset.findViewById<View>(R.id.btn_confirm).performClick()
        server.until { toast()?.takeIf { it == "原密码错误" } }

        // Only the old password is retyped; the new and confirm fields still hold Changed2024.
        type(reset.findViewById(R.id.oldPassword), "Wzq12345678")
        reset.findViewById<View>(R.id.btn_confirm).performClick()
        server.until { toast()?.takeIf { it == "修改成功" } }
        assertFalse(App.instance.isLogin)
        assertTrue(reset.isFinishing)
        // passwordLogin returns null when the login succeeds, so the new password is in force on
        // the server.
        assertNull(server.passwordLogin("13905710002", "Changed2024"))
    }

    @Test
    fun logoutEndsTheSessionOnTheServerToo() {
        server.signIn("13805710001")
        val token = SPUtils.getString("token")
        mineRow(R.id.mine_setting)
        val setting = pages.opened(SettingActivity::class.java)
        setting.findViewById<View>(R.id.logout).performClick()
        // tap walks the dialog's views to the row with this text and clicks it.
        ShadowDialog.getLatestDialog().tap("退出登录")
        // false is not null, so takeIf turns it into null and until keeps waiting until the page
        // is finishing.
        server.until { setting.isFinishing.takeIf { it } }
        assertFalse(App.instance.isLogin)
        assertEquals("", SPUtils.getString("token"))
        assertFalse(sessionLives(token))
    }

    @Test
    fun anAccountWithoutRealNameIsCancelledAtOnceAndItsNumberIsFreeAgain() {
        server.signIn("15005710003")
        val token = SPUtils.getString("token")
        mineRow(R.id.mine_setting)
        val setting = pages.opened(SettingActivity::class.java)
        setting.findViewById<View>(R.id.cancel).performClick()
        ShadowDialog.getLatestDialog().tap("确定注销")
        // ?. yields null for dialogs without a tipsText view, so until waits for the dialog whose
        // text starts with the cancellation notice.
        val notice = server.until { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tipsText)?.text?.takeIf { it.startsWith("账号注销已执行") } }
        assertTrue(notice.isNotEmpty())
        assertFalse(App.instance.isLogin)
        assertFalse(sessionLives(token))
        val check = server.call(ApiTrueClient.getInstance().service.checkMobile(ApiRequest.getRequestBody(mapOf("mobile" to "15005710003"))))
        // checkMobile returns no error here, because the number is free once the account is
        // cancelled.
        assertNull("the number is not registered any more", check.error)
    }
}
