/*
 * Calls the app's Retrofit service directly through ServerRule.call, which subscribes as the app
 * does and pumps the main looper until ApiResponse reports success or failure. Each test therefore
 * sees both the answer and what ApiResponse leaves behind in SPUtils and App. The SMS login reads
 * the picture code and the SMS code from the server's log, because the server prints them instead
 * of sending them.
 */
package com.mitemex.hangzhoubanshi.network

import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's network layer (ApiTrueClient, ApiRequest, ApiResponse) against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class ApiTrueClientTest {

    @get:Rule
    val server = ServerRule()

    private val service get() = ApiTrueClient.getInstance().service

    /**
     * Goes through ApiRequest.getRequestBody, the same path the app's pages use to build a
     * request.
     */
    private fun body(vararg pairs: Pair<String, Any>) = ApiRequest.getRequestBody(hashMapOf(*pairs))

    @Test
    fun smsCodeLoginGivesATokenThatGetUserByTokenAccepts() {
        val mobile = "13800001111"
        server.call(service.getPicVer(body("mobile" to mobile)))
        val picCode = server.lastLogged(Regex("图形验证码 $mobile: (\\w+)"))
        val sent = server.call(service.sendVerficationCodePic(body("mobile" to mobile, "picCode" to picCode, "sendType" to "login")))
        assertNull(sent.error)
        val code = server.lastLogged(Regex("您的验证码是(\\d+)"))

        // Picks a code that is sure to differ from the real one: if the sent code is 000000,
        // 111111 is used instead.
        val wrong = if (code == "000000") "111111" else "000000"
        val refused = server.call(service.getLogInByVer(body("mobile" to mobile, "verficationCode" to wrong)))
        assertNotNull("a wrong code is refused", refused.error)

        val login = server.call(service.getLogInByVer(body("mobile" to mobile, "verficationCode" to code)))
        assertNull(login.error)
        // getuserByToken is sent with no fields; the token saved here under "token" is what the
        // server goes by.
        SPUtils.saveString("token", login.data.toString())
        val user: CustomUser? = server.call(service.getuserByToken(body())).data
        assertEquals(mobile, user?.mobile)
    }

    @Test
    fun aTokenErrorEndsTheSession() {
        SPUtils.saveString("token", "no-such-token")
        App.instance.setLogin(true)
        App.instance.setUserInfo(CustomUser())

        val answer = server.call(service.getuserByToken(body()))

        // The test expects error code 3001 for an unknown token, and after it the saved token, the
        // login flag and the user info must all be cleared.
        assertEquals(3001, answer.error?.errCode)
        assertEquals("", SPUtils.getString("token", ""))
        assertFalse(App.instance.isLogin())
        assertNull(App.instance.userInfo)
    }

    @Test
    fun mattersListHonoursDepartmentAndKind() {
        val personal = server.call(service.getMatterGrList(body("deptId" to "1001", "pageNum" to "1", "pageSize" to "10"))).data!!
        // Department 1004 is expected to hold no personal matters, so its total of 0 shows the
        // kind filter is applied and not only the department.
        val legalOnlyDept = server.call(service.getMatterGrList(body("deptId" to "1004", "pageNum" to "1", "pageSize" to "10"))).data!!
        assertEquals(2, personal.grItemTotalResult)
        assertTrue(personal.getGrItemList()!!.all { (it as com.mitemex.hangzhoubanshi.domain.bean.ItemMatterBean).itemName != null })
        assertEquals(0, legalOnlyDept.grItemTotalResult)
    }
}
