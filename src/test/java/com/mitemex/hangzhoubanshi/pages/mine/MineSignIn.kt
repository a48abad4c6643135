package com.mitemex.hangzhoubanshi.pages.mine

import android.app.IntentService
import android.content.Intent
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test helpers for the Mine jobs: a signed-in user, and the services the app starts. */
object MineSignIn {

    private val service get() = ApiTrueClient.getInstance().service

    fun body(vararg pairs: Pair<String, Any>) = ApiRequest.getRequestBody(hashMapOf(*pairs))

    /** Signs in by SMS code as the login page does, and keeps the user as the app does after it. */
    fun signIn(server: ServerRule, mobile: String = "13805710001"): CustomUser {
        server.call(service.getPicVer(body("mobile" to mobile)))
        val picCode = server.lastLogged(Regex("图形验证码 $mobile: (\\w+)"))
        server.call(service.sendVerficationCodePic(body("mobile" to mobile, "picCode" to picCode, "sendType" to "login")))
        val code = server.lastLogged(Regex("您的验证码是(\\d+)"))
        SPUtils.saveString("token", server.call(service.getLogInByVer(body("mobile" to mobile, "verficationCode" to code))).data.toString())
        val user = server.call(service.getuserByToken(body())).data!!
        App.instance.setLogin(true)
        App.instance.setUserInfo(user)
        return user
    }

    /**
     * Runs the services the app has started since the last call, one after another on this thread as an
     * IntentService's worker would; returns their intents.
     */
    @Suppress("UNCHECKED_CAST")
    fun runStartedServices(): List<Intent> {
        val ran = ArrayList<Intent>()
        while (true) {
            val intent = shadowOf(App.instance).nextStartedService ?: return ran
            val type = Class.forName(intent.component!!.className) as Class<IntentService>
            val service = Robolectric.buildService(type, intent).create().get()
            type.getDeclaredMethod("onHandleIntent", Intent::class.java).apply { isAccessible = true }.invoke(service, intent)
            ran.add(intent)
        }
    }

    /** The request path's last answer code in the server's log, e.g. "0" for "actionLog". */
    fun answered(server: ServerRule, path: String, method: String = "POST"): String =
        server.until { runCatching { server.lastLogged(Regex("\\] $method \\S*$path -> (\\S+)")) }.getOrNull() }
}
