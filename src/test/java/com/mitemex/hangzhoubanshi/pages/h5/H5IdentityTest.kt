/*
 * Robolectric tests in which a page, through H5Page, asks WebViewActivity for identity checks, and
 * each opened screen is then left without a successful check. Each test checks the intent the page
 * started, builds that screen from the same intent, backs out of it, hands its result back with
 * resultOf and reads the failure text in the page's answer. Two flows reach the server first, and
 * those tests wait for its log lines before backing out.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.Manifest
import android.view.View
import com.megvii.newidcard.activity.OcrStartActivity
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.tool.utils.MegLiveStartActivity
import com.torvalio.idcard_face_verification.activity.FaceVerificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Job V5: identity checks a page asks for (face liveness, ID-card capture, the YouDun checks), answered as the device's stand-ins end them. */
@RunWith(RobolectricTestRunner::class)
class H5IdentityTest {

    @get:Rule
    val server = ServerRule()

    /**
     * Turns a missing log line into null so until can keep waiting rather than fail at the first
     * look.
     */
    private fun logged(pattern: Regex): String? = try {
        server.lastLogged(pattern)
    } catch (e: NoSuchElementException) {
        null
    }

    /**
     * Runs before each test, so camera and storage checks pass and each flow opens its screen.
     */
    @Before
    fun cameraAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    @Test
    fun faceDetectionGetsABizTokenThenTheLivenessStandInRefusesAndThePageIsToldSo() {
        val page = H5Page.open("https://h5.example/face")
        page.call("faceDetection", mapOf("faceVerifyRequest" to mapOf("idName" to "陈静怡", "idNumber" to "330106198803120425", "businessNo" to "FO1")))
        val opened = page.opened()
        assertEquals(MegLiveStartActivity::class.java.name, opened.intent.component!!.className)
        // The Source extra tells the liveness screen the request came from a web page.
        assertEquals("webH5", opened.intent.getStringExtra("Source"))

        val face = Robolectric.buildActivity(MegLiveStartActivity::class.java, opened.intent).setup().get()
        face.findViewById<View>(R.id.btn_start_face).performClick()
        // Waits for a logged faceBizToken POST with result 0, so the token request has finished
        // before the screen is left.
        server.until { logged(Regex("POST (\\S*faceBizToken) -> 0")) }
        ShadowLooper.idleMainLooper()
        // Leaving by the title bar's back button ends the check without a result, which the page
        // hears as a failure.
        face.findViewById<View>(R.id.img_bar_left).performClick()
        page.resultOf(opened, face)
        assertEquals("人脸识别未通过", page.answer()!!["errorValue"])
    }

    @Test
    fun idCardPhotoOpensTheOcrScreenAndLeavingItUnreadFailsThePage() {
        val page = H5Page.open("https://h5.example/idcard")
        page.call("getIdCardPhoto", mapOf("businessNo" to "FO2"))
        val opened = page.opened()
        assertEquals(OcrStartActivity::class.java.name, opened.intent.component!!.className)
        // The page's businessNo is forwarded to the OCR screen unchanged.
        assertEquals("FO2", opened.intent.getStringExtra("businessNo"))

        val ocr = Robolectric.buildActivity(OcrStartActivity::class.java, opened.intent).setup().get()
        ocr.onBackPressed()
        page.resultOf(opened, ocr)
        // The failure text carries a bracketed code after the message.
        assertEquals("身份证识别未完成[Ocr_Veri002]", page.answer()!!["errorValue"])
    }

    @Test
    fun youDunIdCardSignsWithTheServerThenTheSdkStandInCannotCheckAndThePageHearsItWasInterrupted() {
        val page = H5Page.open("https://h5.example/youdun")
        page.call("youDunIDCard", mapOf("merchantId" to "M001", "businessSerialNo" to "SN20240001", "token" to "t", "channel" to "app"))
        val opened = page.opened()
        assertEquals(FaceVerificationActivity::class.java.name, opened.intent.component!!.className)
        // The page's request reaches the verification screen with actionType "1".
        assertEquals("1", opened.intent.getStringExtra("actionType"))

        val check = Robolectric.buildActivity(FaceVerificationActivity::class.java, opened.intent).setup().get()
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS) // the sign request is queued 150 ms after the start
        // Captures the order number the server logs when it signs with the merchant id, serial
        // number and action type.
        val order = server.until { logged(Regex("有盾签名 (UD\\d+): M001 SN20240001 actionType=1")) }
        assertTrue(order.isNotEmpty())
        ShadowLooper.idleMainLooper()
        // Backing out after signing still leaves the check unfinished.
        check.onBackPressed()
        page.resultOf(opened, check)
        assertEquals("认证未完成", page.answer()!!["errorValue"])
    }
}
