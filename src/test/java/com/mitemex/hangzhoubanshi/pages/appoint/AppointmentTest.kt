/*
 * Books, lists, checks in and cancels appointments at one office, partly by driving the pages and
 * partly by calling the service directly. book() posts the fields MakeAppointmentActivity sends,
 * taking the user from App.instance, so signIn must run before it; the booking's id then opens its
 * activation page by link. The server's own record is read back through getAppointment, whose
 * status the tests expect to be 1 after check-in and 3 after a cancel.
 */
package com.mitemex.hangzhoubanshi.pages.appoint

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.domain.bean.AdministrationBean
import com.mitemex.hangzhoubanshi.follow
import com.mitemex.hangzhoubanshi.home.activity.AppointmentResultActivity
import com.mitemex.hangzhoubanshi.home.activity.ReservationVouchersActivity
import com.mitemex.hangzhoubanshi.home.activity.ScannerActivity
import com.mitemex.hangzhoubanshi.home.fragment.AdministrationDetailsFragment
import com.mitemex.hangzhoubanshi.host
import com.mitemex.hangzhoubanshi.lastToast
import com.mitemex.hangzhoubanshi.launch
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.openLink
import com.mitemex.hangzhoubanshi.openNativeApp
import com.mitemex.hangzhoubanshi.pages.main.MainActivity
import com.mitemex.hangzhoubanshi.row
import com.mitemex.hangzhoubanshi.rows
import com.mitemex.hangzhoubanshi.signIn
import com.mitemex.hangzhoubanshi.started
import com.mitemex.hangzhoubanshi.startedPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Jobs P1–P4: book an office appointment, see my appointments, check in by the hall code, cancel. */
@RunWith(RobolectricTestRunner::class)
class AppointmentTest {

    @get:Rule
    val server = ServerRule()

    private val service get() = ApiTrueClient.getInstance().service
    /**
     * Formatted yyyy-MM-dd in the China locale and matched as a substring of the result page's
     * date text.
     */
    private val today get() = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    private fun body(vararg pairs: Pair<String, Any>) = ApiRequest.getRequestBody(hashMapOf(*pairs))

    /** The signed-in user books slot [slot] of 居民身份证换领 at 杭州市民中心 (as MakeAppointmentActivity sends it). */
    private fun book(slot: Int = 0): ServerRule.Answer<AdministrationBean> {
        // The body's dateId is the id of slots[slot]; the !! fails the test here if the server
        // answers without data.
        val slots = server.call(service.getTimeData(body("groupId" to 901))).data!!
        val user = App.instance.userInfo!!
        // groupId 901 and appointItemId 8101 are the office and matter named above; phone, ID
        // number and user id all come from the signed-in user, and a null in any of them stops the
        // test here.
        return server.call(service.postAppointmentSubmit(body("groupId" to 901, "dateId" to slots[slot].id!!, "appointItemId" to 8101,
                "telephone" to user.mobile!!, "sfzh" to user.certNo!!, "userId" to user.custUserId!!)))
    }

    private fun openAppointment(id: Int): Activity = server.openLink("app:hzbanshi?type=appiontdetail/$id")

    @Test
    fun anAppointmentBookedStepByStepSucceeds() {
        server.signIn()
        val start = server.openLink("app:hzbanshi?type=appoint")
        // The appointment page's first row holds its own nested office list; row() measures and
        // lays out that inner list too, so its first office can be tapped.
        val offices = server.row(start.findViewById<RecyclerView>(R.id.rcv_appointment), 0).findViewById<RecyclerView>(R.id.rcv_home_banner_v)
        server.row(offices, 0).performClick() // 杭州市民中心
        var page = server.follow(start)
        // Each choice is found by its title in the current page's list and tapped, and the page it
        // starts becomes the next page: first the category, then the matter.
        for (choice in listOf("户籍证件", "居民身份证换领")) {
            val list = page.findViewById<RecyclerView>(R.id.recyclerView)
            // If a title is not in the list, indexOf gives -1 and row() waits for position -1
            // until its 15-second limit ends the test.
            server.row(list, server.rows(list, R.id.tv_title).indexOf(choice)).performClick()
            page = server.follow(page)
        }
        server.row(page.findViewById<RecyclerView>(R.id.recyclerView), 0).performClick() // the first time offered
        val confirm = server.follow(page)
        assertEquals("居民身份证换领", confirm.findViewById<TextView>(R.id.tv_work).text.toString())
        confirm.findViewById<View>(R.id.btn).performClick()

        // The cast fails the test unless the confirm button leads to the result page.
        val result = server.follow(confirm) as AppointmentResultActivity
        assertEquals("预约成功", result.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(result.findViewById<TextView>(R.id.tv_appointment_date).text.contains(today))
    }

    @Test
    fun myAppointmentsListTheBookingAndOpenItsActivation() {
        server.signIn()
        book()
        val from = host()
        from.openNativeApp("app:hzbanshi?type=myAppoint")
        val mine = server.follow(from)
        // My appointments shows its list inside an AdministrationDetailsFragment; the wait repeats
        // until the fragment exists, has a view and its list has an adapter, since each of these
        // can come after the page itself.
        val list = server.until {
            (mine as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<AdministrationDetailsFragment>()
                .firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter != null }
        }
        assertEquals(listOf("居民身份证换领"), server.rows(list, R.id.main_title))
        server.row(list, 0).performClick()
        val activate = server.follow(mine)
        // Tapping the booking must open the activation page, whose department text is the office's
        // department.
        assertEquals(ActivateAppointmentActivity::class.java, activate.javaClass)
        assertEquals("杭州市公安局", activate.findViewById<TextView>(R.id.department).text.toString())
    }

    @Test
    fun todaysAppointmentIsCheckedInWithTheHallCodeTheScannerReturns() {
        server.signIn()
        val booking = book().data!!
        val activate = openAppointment(booking.id)
        // Camera permission is granted before the tap, so the scan button can go on to start the
        // scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        fun scan(code: String) {
            activate.findViewById<View>(R.id.scan).performClick()
            // nextStartedActivityForResult stays null until the page starts the scanner; its
            // result is handed back by receiveResult with the same intent, RESULT_OK and the
            // scanned code in the "Result" extra.
            val scanner = server.until { shadowOf(activate).nextStartedActivityForResult }
            assertEquals(ScannerActivity::class.java.name, scanner.intent.component!!.className)
            // The test expects request code 503, and receiveResult routes the result back to the
            // activation page under that code.
            assertEquals(503, scanner.requestCode)
            shadowOf(activate).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra("Result", code))
        }
        scan("HALL-330106-01") // 西湖区行政服务中心's code: the booking is at 杭州市民中心
        // The wrong hall's code is refused with a toast, and the test waits for that exact text
        // before scanning the right hall's code.
        server.until { lastToast()?.takeIf { it == "该二维码不是本预约大厅的取号码" } }
        scan("HALL-330102-01")

        // startedPage passes over any other pages the activation page started and stops at the
        // voucher page.
        val voucher = server.startedPage(activate, ReservationVouchersActivity::class.java)
        assertEquals(ReservationVouchersActivity::class.java.name, voucher.component!!.className)
        assertEquals(1, (voucher.getSerializableExtra("extra_appointment") as AdministrationBean).status)
        // The server's own record must show the same checked-in status as the voucher's extra.
        assertEquals(1, server.call(service.getAppointment(body("id" to booking.id))).data!!.status)
    }

    @Test
    fun onlyTodaysAppointmentCanBeCheckedIn() {
        server.signIn()
        val later = book(slot = 4).data!! // the next bookable day's first time
        val activate = openAppointment(later.id)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // For a booking not dated today, the scan tap is refused at once by a toast with no server
        // wait; the direct getYuyuehao call below then shows the server refuses it too, with its
        // own message.
        activate.findViewById<View>(R.id.scan).performClick()
        assertEquals("只能激活当天的预约", lastToast())
        val refused = server.call(service.getYuyuehao(body("appointId" to later.id, "qcodeInfo" to "HALL-330102-01")))
        assertEquals("请在预约当天取号", refused.error?.errMsg)
    }

    @Test
    fun aCancelledAppointmentLeadsHomeAndCannotBeCancelledAgain() {
        server.signIn()
        val booking = book().data!!
        val activate = openAppointment(booking.id)
        // titlebarRight is the cancel action: success must start MainActivity and show 取消成功.
        activate.findViewById<View>(R.id.titlebarRight).performClick()
        assertEquals(MainActivity::class.java.name, server.started(activate).component!!.className)
        assertEquals("取消成功", lastToast())

        // Relaunches the activation page from the same intent, so it loads the now-cancelled
        // booking afresh; a second cancel must then be refused.
        val again = launch(activate.intent)
        again.findViewById<View>(R.id.titlebarRight).performClick()
        server.until { lastToast()?.takeIf { it == "该预约不能取消" } }
        assertEquals(3, server.call(service.getAppointment(body("id" to booking.id))).data!!.status)
    }

    @Test
    fun aFullTimeIsRefused() {
        // Three different users each book slot 0; each signIn replaces the session, so book()
        // sends that user's details. The fourth user's booking must be refused as full, so the
        // slot holds three bookings.
        for (mobile in listOf("13805710001", "13905710002", "15005710003")) {
            server.signIn(mobile)
            book()
        }
        server.signIn("18605710004")
        assertEquals("该时段已约满，请选择其他时段", book().error?.errMsg)
    }
}
