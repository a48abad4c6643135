package com.mitemex.hangzhoubanshi.pages.login

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.pages.mine.MineActivity
import com.mitemex.hangzhoubanshi.tool.utils.RSAEncrypt
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.views.VerifyCodeView
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/*
 * Steps the account tests share: the pages the app opens, the codes a user reads off the picture
 * and the SMS (the server's log), and a session for a seed account.
 */

/** The pages a test shows (ServerRule closes them after the test, so none of them hears the next test's events). */
class Pages(private val server: ServerRule) : ExternalResource() {
    private val shown = ArrayList<ActivityController<*>>()

    /** Shows the page over the one on top, which Android then stops. */
    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T {
        shown.lastOrNull()?.pause()?.stop()
        return Robolectric.buildActivity(type, intent).also { shown.add(it) }.setup().get()
    }

    /** The page of [type] the app opened (other pages it opened on the way are passed by), shown as Android would. */
    fun <T : Activity> opened(type: Class<T>): T =
        start(type, server.until { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.component?.className == type.name } })

    /** The login page as the Mine header opens it for a visitor (one-tap login is not available here). */
    fun loginPage(): NewLoginActivity {
        start(MineActivity::class.java).findViewById<View>(R.id.mine_header).performClick()
        return opened(NewLoginActivity::class.java)
    }

    /** The device has the id the app gives it at its first start. */
    override fun before() {
        read.clear()
        SPUtils.saveString("PHONE-UUID", "a1b2c3d4-test-device")
    }
}

/** Lets the page's requests finish. */
fun settle() = repeat(40) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }

/** A tap on a view that drops taps within 500 ms of the last one (DoubleClick). */
fun tapSlow(v: View) {
    Thread.sleep(550)
    v.performClick()
    settle()
}

fun type(v: View, text: String) {
    (v as EditText).setText(text)
    settle()
}

/** The six-digit code typed into a VerifyCodeView. */
fun typeCode(v: VerifyCodeView, code: String) {
    (0 until v.childCount).map { v.getChildAt(it) }.filterIsInstance<EditText>().single().setText(code)
}

/** How many of each kind of code the test has read off the server's log. */
private val read = HashMap<String, Int>()

/** The newest code of [pattern] logged since the test last read one, once the page's requests have landed. */
private fun ServerRule.fresh(pattern: Regex): String {
    fun logged() = pattern.findAll(lastLogged(Regex("(?s)\\A(.*)"))).toList()
    until { logged().size.takeIf { it > (read[pattern.pattern] ?: 0) } }
    settle()
    return logged().also { read[pattern.pattern] = it.size }.last().groupValues[1]
}

fun ServerRule.picCode(mobile: String) = fresh(Regex("图形验证码 $mobile: (\\d{4})"))

fun ServerRule.smsCode(mobile: String) = fresh(Regex("短信 -> $mobile: \\S+?您的验证码是(\\d{6})"))

/** The error of a password login from this device, null when it succeeds. */
fun ServerRule.passwordLogin(mobile: String, password: String) = call(ApiTrueClient.getInstance().service.getLogInByPsdV2(body(
    "mobile" to mobile, "deviceId" to SPUtils.getString("PHONE-UUID"),
    "password" to RSAEncrypt.encryptWithPublicKey(password, call(ApiTrueClient.getInstance().service.publicKey).data!!)))).error

/** Taps the row of a shown dialog (an action sheet's item) that reads [text]. */
fun Dialog.tap(text: String) {
    fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    find(window!!.decorView)!!.performClick()
    settle()
}

fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_msg)?.text?.toString()

fun Fragment.view(id: Int): View = requireView().findViewById(id)

private fun body(vararg p: Pair<String, Any>) = ApiRequest.getRequestBody(hashMapOf(*p))

/** Signs in a seed account by SMS code (its device then known), as the app keeps a session. */
fun ServerRule.signIn(mobile: String): CustomUser {
    val service = ApiTrueClient.getInstance().service
    call(service.getPicVer(body("mobile" to mobile)))
    call(service.sendVerficationCodePic(body("mobile" to mobile, "picCode" to picCode(mobile), "sendType" to "login")))
    val token = call(service.getLogInByVer(body("mobile" to mobile, "verficationCode" to smsCode(mobile), "deviceId" to SPUtils.getString("PHONE-UUID")))).data
    SPUtils.saveString("token", token.toString())
    val user = call(service.getuserByToken(body())).data!!
    App.instance.setLogin(true)
    App.instance.setUserInfo(user)
    return user
}
