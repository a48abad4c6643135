/*
 * Drives the web container's pay jobs from a page. Each test opens an H5Page at an address and
 * calls a named bridge method with an argument map. It then takes the Intent the page started
 * through opened(), builds that activity with Robolectric and acts on it. resultOf hands the
 * activity's result back, and answer() reads what reached the page. The shared order map is the
 * citizen-card order that both the bridge call and the smkapp link carry, and ServerRule supplies
 * the back end the riding-code test signs in to and polls.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.util.Base64
import android.view.View
import android.widget.TextView
import com.dranodor.paysdk.ui.H5PayActivity
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.signIn
import com.mitemex.hangzhoubanshi.ui.activities.OnlinePayActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs Y1–Y3 as a page in the container asks for them: citizen-card pay, the app cashier, the riding code. */
@RunWith(RobolectricTestRunner::class)
class H5PayTest {

    /**
     * A fresh server per test; until is given blocks that return null while the awaited state is
     * not there yet.
     */
    @get:Rule
    val server = ServerRule()

    /**
     * amount and dateTime are strings here. The second call sends this map minus orderNo to get
     * the empty-order answer.
     */
    private val order = mapOf(
        "orderNo" to "SO20240001", "merCode" to "M330100", "mersign" to "c2ln", "goods" to "公交卡充值", "amount" to "1000",
        "dateTime" to "20240301120000", "callBackUrl" to "https://h5.example/paid", "quitUrl" to "https://h5.example/quit"
    )

    /** The cashier opened for [opened] is closed by the user (nothing paid); its result goes back to the page. */
    private fun closeCashier(page: H5Page, opened: org.robolectric.shadows.ShadowActivity.IntentForResult) {
        // Both the bridge call and the page link pass through here, so both are held to the SDK's
        // H5PayActivity started for a result with request code 9625.
        assertEquals(H5PayActivity::class.java.name, opened.intent.component!!.className)
        assertEquals(9625, opened.requestCode)
        // The cashier is built from the very Intent the page started, so it gets the same
        // h5_pay_url extra.
        val cashier = Robolectric.buildActivity(H5PayActivity::class.java, opened.intent).setup().get()
        // The close icon ends the cashier without paying.
        cashier.findViewById<View>(com.dranodor.paysdk.R.id.iv_close).performClick()
        // resultOf passes what the finished cashier set back to the page, as the system would on
        // return.
        page.resultOf(opened, cashier)
    }

    @Test
    fun citizenCardPayOpensTheCashierWithTheOrderAndTheOutcomeReachesThePage() {
        val page = H5Page.open("https://h5.example/order")
        // The order is nested under smkAccountRequest, as the page sends it.
        page.call("smkAccountPay", mapOf("smkAccountRequest" to order))
        val opened = page.opened()
        // The request rides Base64-encoded after smk_pay= in the pay URL; decoding it to JSON
        // shows orderNo SO20240001 under order.
        val payRequest = String(Base64.decode(opened.intent.getStringExtra("h5_pay_url")!!.substringAfter("smk_pay="), Base64.DEFAULT))
        assertEquals("SO20240001", JSONObject(payRequest).getJSONObject("order").getString("orderNo"))
        closeCashier(page, opened)
        // 取消支付 reads payment cancelled, the answer for a cashier closed unpaid.
        assertEquals("取消支付", page.answer()!!["errorValue"])
        // an order without its number is answered at once and leaves no call waiting for the link's pay below
        page.call("smkAccountPay", mapOf("smkAccountRequest" to order - "orderNo"))
        // 订单信息为空 reads order information empty.
        assertEquals("订单信息为空", page.answer()!!["errorValue"])

        // the same pay started by a link on the page: not paid, so the page goes to the order's quitUrl
        val link = "smkapp://smkpay/" + Base64.encodeToString(JSONObject(mapOf("params" to order)).toString().toByteArray(), Base64.NO_WRAP)
        // The link wraps the order as params, then JSON, then Base64 with NO_WRAP so no line break
        // lands in the URL. A true return means the client takes the link itself instead of
        // loading it.
        assertTrue(shadowOf(page.webView).webViewClient.shouldOverrideUrlLoading(page.webView, link))
        closeCashier(page, page.opened())
        // With nothing paid, the client loads the order's quitUrl, not its callBackUrl.
        assertEquals("https://h5.example/quit", shadowOf(page.webView).lastLoadedUrl)
    }

    @Test
    fun anH5OrderIsPaidAtTheAppCashierAndThePageGetsItsResult() {
        val page = H5Page.open("https://h5.example/order")
        // amount is a number here, unlike the string in the citizen-card order.
        page.call("pay", mapOf("orgCode" to "HZ01", "orgOrderNo" to "EX1001", "goods" to "展会门票", "amount" to 3000, "callBackUrl" to "https://h5.example/paid"))
        val opened = page.opened()
        assertEquals(OnlinePayActivity::class.java.name, opened.intent.component!!.className)
        // The app cashier is OnlinePayActivity, started with the H5Constants request code and the
        // page's arguments as JSON in EXTRA_YLBSDK_MSG.
        assertEquals(H5Constants.YLBSDK_PAY_REQUEST_CODE, opened.requestCode)
        assertEquals("EX1001", JSONObject(opened.intent.getStringExtra(H5Constants.EXTRA_YLBSDK_MSG)!!).getString("orgOrderNo"))

        val cashier = Robolectric.buildActivity(OnlinePayActivity::class.java, opened.intent).setup().get()
        // The tap on toPay is all the paying done here; the result then goes back through resultOf
        // like the cancelled one above.
        cashier.findViewById<View>(R.id.toPay).performClick()
        page.resultOf(opened, cashier)
        val answer = page.answer()!!
        // errorCode is compared as the string "0", so the answer map holds it as text.
        assertEquals("0", answer["errorCode"])
        assertEquals("ok", (answer["callBackParam"] as Map<*, *>)["result"])
    }

    @Test
    fun theAppCashierShowsTheTimeLeftToPay() {
        val page = H5Page.open("https://h5.example/order")
        page.call("pay", mapOf("orgCode" to "HZ01", "orgOrderNo" to "EX1002", "goods" to "展会门票", "amount" to 3000, "callBackUrl" to "https://h5.example/paid"))
        val cashier = Robolectric.buildActivity(OnlinePayActivity::class.java, page.opened().intent).setup().get()
        // The text is read right after setup, so the countdown still shows its full 15:00; 支付剩余时间
        // reads time left to pay.
        assertEquals("支付剩余时间15:00", cashier.findViewById<TextView>(R.id.resultTime).text.toString())
    }

    @Test
    fun ridingCodeComesFromTheCitizenCardServerAndPayLaterNeedsTheCitizenCardApp() {
        // The riding-code calls need a signed-in user.
        server.signIn()
        val page = H5Page.open("https://h5.example/riding")
        page.call("getFirstEnjoyAndThenPayQRCode")
        // The codes come from the server later, so the test polls until the page has an answer.
        val codes = server.until { page.answer() }["callBackParam"] as Map<*, *>
        // Five codes come back with the balance wmoney as the string 56.80. The app's log line 乘车码
        // <card>: N 个 must give the same count, 5.
        assertEquals(5, (codes["QRCodeList"] as List<*>).size)
        assertEquals("56.80", codes["wmoney"])
        assertEquals("5", server.lastLogged(Regex("乘车码 3301001000123456: (\\d+) 个")))

        page.call("getFirstEnjoyAndThenPayAuthorization")
        // Without the Citizen Card app, the pay-later authorization answers errorCode 404
        // directly.
        assertEquals("404", page.answer()!!["errorCode"])
    }
}
