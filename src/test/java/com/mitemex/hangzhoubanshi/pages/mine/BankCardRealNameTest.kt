/*
 * Runs real-name verification by bank card from RealNameActivity through three pages, each opened
 * for a result and launched from the intent that was captured. Codes come from the server's log
 * through logged, which keeps polling until a line matches. After the commit succeeds, the results
 * are handed back from the last page to the first. The user record is then read from the server,
 * and a request using another account's ID number is sent straight to the API and refused.
 */
package com.mitemex.hangzhoubanshi.pages.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.lastToast
import com.mitemex.hangzhoubanshi.launch
import com.mitemex.hangzhoubanshi.mine.activity.MegLiveOKActivity
import com.mitemex.hangzhoubanshi.mine.activity.RealNameActivity
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.pages.mine.MineSignIn.body
import com.mitemex.hangzhoubanshi.signIn
import com.mitemex.hangzhoubanshi.viewWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/** Job V3: real name by bank card (name, ID number, card, the card's phone and its SMS code). */
@RunWith(RobolectricTestRunner::class)
class BankCardRealNameTest {

    @get:Rule
    val server = ServerRule()

    /**
     * This is a getter, so the service is fetched from ApiTrueClient on each use.
     */
    private val service get() = ApiTrueClient.getInstance().service

    /**
     * runCatching turns a failed lookup into null, so until keeps polling until some logged line
     * matches.
     */
    private fun logged(pattern: String) = server.until { runCatching { server.lastLogged(Regex(pattern)) }.getOrNull() }

    /** The page [from] opened for a result, started as the system would. */
    private fun opened(from: Activity): Pair<ShadowActivity.IntentForResult, Activity> =
        server.until { shadowOf(from).nextStartedActivityForResult }.let { it to launch(it.intent) }

    @Test
    fun aNewUserIsRealNamedByCardAndSmsCodeAndAWrongCodeKeepsThePage() {
        server.signIn("15005710003")
        val real = launch(Intent(App.instance, RealNameActivity::class.java).putExtra("isH5ToReal", "0"))
        real.findViewById<View>(R.id.bank_card).performClick()
        val (toStart, start) = opened(real)
        start.findViewById<View>(R.id.btn).performClick()
        val (toForm, form) = opened(start)
        form.findViewById<EditText>(R.id.eTName).setText("李晓燕")
        form.findViewById<EditText>(R.id.eTIDNo).setText("330104199501014020")
        form.findViewById<EditText>(R.id.editText).setText("6222021202001234567")
        form.findViewById<EditText>(R.id.etPhone).setText("13705710009")
        form.findViewById<View>(R.id.bankcard_realname_type_rl).performClick()
        // Confirms the picker that opened from the certificate-type row.
        viewWithText(form.window.decorView, "确定")!!.performClick() // 居民身份证
        form.findViewById<CheckBox>(R.id.bankcard_realname_agreement).isChecked = true
        assertTrue(form.findViewById<View>(R.id.btn).isEnabled)
        form.findViewById<View>(R.id.btn).performClick()

        val (toVerify, verify) = opened(form)
        verify.findViewById<EditText>(R.id.et_pic_forget_verify_code).setText(logged("图形验证码 13705710009: (\\d+)"))
        verify.findViewById<View>(R.id.tv_send_verify_code).performClick()
        val code = logged("短信 -> 13705710009: .*?验证码是(\\d+)")
        // The first digit is raised by one, modulo 10, so the code is always wrong: "482913"
        // becomes "582913" and "912345" becomes "012345".
        verify.findViewById<EditText>(R.id.et_verify_code).setText(((code[0] - '0' + 1) % 10).toString() + code.substring(1))
        verify.findViewById<View>(R.id.btn_commit).performClick()
        server.until { lastToast()?.takeIf { it == "验证码错误" } }
        assertFalse(verify.isFinishing)
        verify.findViewById<EditText>(R.id.et_verify_code).setText(code)
        verify.findViewById<View>(R.id.btn_commit).performClick()
        // Once the right code is accepted, the page finishes, and until waits for that.
        server.until { verify.isFinishing.takeIf { it } }

        // each page hands the result back to the one that opened it, as Android does
        for ((request, page, opener) in listOf(Triple(toVerify, verify, form), Triple(toForm, form, start), Triple(toStart, start, real))) {
            // receiveResult delivers each page's result code and intent to its opener, innermost
            // page first, the order in which Android would return them.
            shadowOf(opener).receiveResult(request.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        }
        // After the last result, the real-name page starts MegLiveOKActivity for a result.
        assertEquals(MegLiveOKActivity::class.java.name, shadowOf(real).nextStartedActivityForResult.intent.component!!.className)
        val user = server.call(service.getuserByToken(body())).data!!
        // The ID number comes back masked, keeping the first six and last four digits:
        // "330104199501014020" becomes "330104********4020".
        assertEquals(listOf(3, "李晓燕", "0", "330104********4020"), listOf(user.level, user.custName, user.certType, user.detailCertNo))

        // another account's ID number (王志强's card) is refused, even with the right code
        server.call(service.getPicVer(body("mobile" to "13605710006")))
        // This requests a picture code for the number, then sends the SMS, and reads both codes
        // from the log as the app would.
        server.call(service.sendVerficationCodePic(body("mobile" to "13605710006", "picCode" to logged("图形验证码 13605710006: (\\d+)"))))
        val refused = server.call(service.checkPhoneAndVerifyBankCard(body("phoneNo" to "13605710006", "verificationCode" to logged("短信 -> 13605710006: .*?验证码是(\\d+)"),
            "name" to "王志强", "certNo" to "330102199207051581", "cardNo" to "6217001210012345678", "certType" to "01")))
        assertEquals("该证件号码已实名认证其他账号，请使用原账号登录", refused.error?.errMsg)
    }
}
