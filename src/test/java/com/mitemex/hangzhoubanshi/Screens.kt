package com.mitemex.hangzhoubanshi

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.tool.jump.JumpParam
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the tests of the matters, appointments and district pages do as a user: sign in, follow links, tap rows. */

/** Signs the seed account in by SMS code, as the login page does, and keeps its token and user as the app does. */
fun ServerRule.signIn(mobile: String = "13805710001"): CustomUser {
    val service = ApiTrueClient.getInstance().service
    fun body(vararg pairs: Pair<String, Any>) = ApiRequest.getRequestBody(hashMapOf(*pairs))
    call(service.getPicVer(body("mobile" to mobile)))
    val picCode = lastLogged(Regex("图形验证码 $mobile: (\\w+)"))
    call(service.sendVerficationCodePic(body("mobile" to mobile, "picCode" to picCode, "sendType" to "login")))
    val token = call(service.getLogInByVer(body("mobile" to mobile, "verficationCode" to lastLogged(Regex("您的验证码是(\\d+)"))))).data.toString()
    SPUtils.saveString("token", token)
    val user = call(service.getuserByToken(body())).data!!
    App.instance.setLogin(true)
    App.instance.setUserInfo(user)
    return user
}

/** A plain page to tap links from. */
fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** Opens a link as a tile or banner does (JumpUtils.toPage) and returns the page it started. */
fun ServerRule.openLink(url: String): Activity {
    val from = host()
    JumpUtils.toPage(from, JumpParam().apply { jumpUrl = url })
    return follow(from)
}

/** The intent [from] started next (waiting for a request that may start it). */
fun ServerRule.started(from: Activity): Intent = until { shadowOf(from).nextStartedActivity }

/** The next page of class [page] that [from] started, passing over others (a page may start several). */
fun ServerRule.startedPage(from: Activity, page: Class<*>): Intent =
    until { shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == page.name } }

/** Starts, as the system would, the page [from] started next. */
@Suppress("UNCHECKED_CAST")
fun ServerRule.follow(from: Activity): Activity = launch(started(from))

@Suppress("UNCHECKED_CAST")
fun launch(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

/** The list's row [i] once the server has filled the list that far. */
fun ServerRule.row(list: RecyclerView, i: Int): View = until {
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 720, 5000)
    list.findViewHolderForAdapterPosition(i)?.itemView
}

/** The texts of a list's rows as far as they are laid out. */
fun ServerRule.rows(list: RecyclerView, at: Int = R.id.departGroupName): List<String> {
    row(list, 0)
    return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(at).text.toString() }
}

/** A view under [root] showing exactly [text]. */
fun viewWithText(root: View, text: String): View? {
    if (root is TextView && root.text.toString() == text) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
    return null
}

/** The text of the last toast the app showed (ToastTool's own layout, else a plain toast). */
fun lastToast(): String? = ShadowToast.getLatestToast()?.let { toast ->
    toast.view?.findViewById<TextView>(R.id.tv_msg)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
}
