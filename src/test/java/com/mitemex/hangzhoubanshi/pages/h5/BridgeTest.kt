/*
 * Robolectric tests that drive WebViewActivity's bridge the way a page would. open builds the
 * activity on a URL, and call pushes a request as JSON onto the WebView's "coreyl" interface from
 * a separate thread and then drains the main looper. The test then plays the user's part by
 * tapping dialogs or handing back activity results. The page's reply is read from the last
 * javascript: URL loaded into the WebView, unescaped and parsed by answer, and succeeded or failed
 * check its errorCode. open must run before call or any lookup, because it sets the lateinit
 * controller, activity and page fields; work that ends off the main thread is awaited through the
 * ServerRule's until.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mitemex.h5container.utils.H5WebScriptInterface
import com.mitemex.h5container.view.H5Container
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.signIn
import com.mitemex.hangzhoubanshi.home.activity.ScannerActivity
import com.mitemex.hangzhoubanshi.mine.activity.DriverLisenceDetailsActivity
import com.mitemex.hangzhoubanshi.mine.activity.MineDownloadActivity
import com.mitemex.hangzhoubanshi.pages.cityservice.cityroute.CityRoutePlanActivity
import com.mitemex.hangzhoubanshi.tool.share.ShareDialog
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.VideoOrImageUtil
import com.mitemex.hangzhoubanshi.tool.views.WebViewProgressDialog
import com.mitemex.hangzhoubanshi.ui.activities.EvaluateActivity
import com.mitemex.hangzhoubanshi.ui.activities.PhoneContactActivity
import com.mitemex.hangzhoubanshi.ui.activities.VideoListActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The H5 container's JS bridge: a page in WebViewActivity calls window.coreyl.pushFun with the JSON its jsbridge
 * sends, from the WebView's JavaBridge thread, and is answered through window.jsbridge.use.
 */
@RunWith(RobolectricTestRunner::class)
class BridgeTest {

    @get:Rule
    val server = ServerRule()

    /**
     * Set by open and kept so a test can drive the lifecycle itself, as the form test does with
     * pause, stop and destroy.
     */
    private lateinit var controller: ActivityController<WebViewActivity>
    private lateinit var activity: WebViewActivity
    /**
     * The H5Container's inner view cast to a WebView, so Robolectric's shadow can expose the
     * registered JavaScript interface, the last loaded URL and both clients.
     */
    private lateinit var page: android.webkit.WebView

    /**
     * setup runs create, start and resume, so the fragment and its WebView exist when this
     * returns; calling open again replaces all three fields with a fresh screen.
     */
    private fun open(url: String = "https://h5.service.example/form.html") {
        controller = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra(H5Constants.EXTRA_H5_URL, url)).setup()
        activity = controller.get()
        page = activity.findViewById<H5Container>(R.id.web_view).view as android.webkit.WebView
    }

    /**
     * Relies on WebViewActivity's fragment being first in its fragment manager; any other fragment
     * at index 0 breaks the cast.
     */
    private val fragment get() = activity.supportFragmentManager.fragments[0] as WebViewFragment

    /** What the page's jsbridge.add sends, pushed from another thread as the WebView's JavaBridge thread does. */
    private fun call(funName: String, param: Any? = null) {
        // reFun is built from the function name, so alert gets callbackalert; param may be a map,
        // a plain string or null.
        val json = Gson().toJson(mapOf("funName" to funName, "param" to param, "reFun" to "callback$funName"))
        val bridge = shadowOf(page).getJavascriptInterface("coreyl") as H5WebScriptInterface
        // pushFun runs on a new thread and join waits for it, so the call has returned before the
        // looper is drained and anything it posted to the main thread runs next.
        Thread { bridge.pushFun(json) }.apply { start(); join() }
        // Runs what the bridge posted to the main thread, so dialogs, started activities and
        // immediate answers are in place when call returns.
        ShadowLooper.idleMainLooper()
    }

    /** The page's last answer: what window.jsbridge.use gets, as the page parses it. */
    private fun answer(): Map<*, *>? {
        // lastLoadedUrl is null before any load, which counts as no answer yet.
        val url = shadowOf(page).lastLoadedUrl ?: return null
        // Any other loaded URL, such as a page load, also counts as no answer.
        if (!url.startsWith("javascript:window.jsbridge.use('")) return null
        // Leaves only the escaped JSON that sat inside the single-quoted JavaScript string.
        val s = url.removePrefix("javascript:window.jsbridge.use('").removeSuffix("')")
        val out = StringBuilder()
        var i = 0
        while (i < s.length) {
            val c = s[i++]
            if (c != '\\') out.append(c)
            else when (val e = s[i++]) {
                'x' -> { out.append(s.substring(i, i + 2).toInt(16).toChar()); i += 2 }
                'u' -> { out.append(s.substring(i, i + 4).toInt(16).toChar()); i += 4 }
                'n' -> out.append('\n')
                'r' -> out.append('\r')
                else -> out.append(e)
            }
        }
        // Gson returns JSON objects as nested maps and every JSON number as a Double, which is why
        // the tests compare indexes with 1.0.
        return Gson().fromJson(out.toString(), Map::class.java)
    }

    /** Waits for the answer to [funName] (the app's requests going to the server meanwhile). */
    private fun answerTo(funName: String): Map<*, *> =
        server.until { answer()?.takeIf { (it["funMsg"] as Map<*, *>)["funName"] == funName } }

    /**
     * Waits for the answer to funName, requires errorCode to be the string "0" (printing the whole
     * answer if not) and returns callBackParam, failing if that is missing or not an object.
     */
    private fun succeeded(funName: String): Map<*, *> {
        val a = answerTo(funName)
        assertEquals(a.toString(), "0", a["errorCode"])
        return a["callBackParam"] as Map<*, *>
    }

    /**
     * Accepts any errorCode other than "0", a missing one included, and returns errorValue, which
     * must be a string.
     */
    private fun failed(funName: String): String {
        val a = answerTo(funName)
        assertTrue(a.toString(), a["errorCode"] != "0")
        return a["errorValue"] as String
    }
    /**
     * Depth-first search of the view tree for a TextView showing exactly text; children are tried
     * in index order, the first match wins and null means none.
     */
    private fun View.withText(text: String): View? {
        if (this is TextView && this.text.toString() == text) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
        return null
    }

    /**
     * Clicks the view labelled text in the dialog's window; throws if the dialog has no window or
     * no such view.
     */
    private fun Dialog.tap(text: String) = window!!.decorView.withText(text)!!.performClick()

    /**
     * Robolectric removes each started intent as it is read, so consecutive calls return
     * consecutive starts; with none queued the null fails the non-null return type.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Grants at application level, so permission checks made by the activity pass.
     */
    private fun grant(vararg permissions: String) =
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    // ---- W3 ----

    @Test
    fun titleBarRightButtonMenuAndPhoneIcon() {
        open()
        // Menu items are sent as a list of maps with itemText; the chosen one comes back with its
        // zero-based index.
        call("setTitleBarRightButton", mapOf("rightButtonText" to "更多", "itemList" to listOf(mapOf("itemText" to "刷新"), mapOf("itemText" to "反馈"))))
        val right = activity.findViewById<TextView>(R.id.tv_title_right)
        assertEquals(View.VISIBLE, right.visibility)
        assertEquals("更多", right.text.toString())
        right.performClick()
        // The menu shows in the app's latest popup window, whose content is a RecyclerView.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView
        // A RecyclerView creates its item views only during layout, so without measure and layout
        // withText would find nothing.
        menu.measure(0, 0)
        menu.layout(0, 0, 400, 400)
        menu.withText("反馈")!!.performClick()
        // The second item was tapped, so the index is 1, which Gson parses as 1.0.
        assertEquals(mapOf("index" to 1.0, "itemText" to "反馈"), succeeded("setTitleBarRightButton"))

        // the menu's items arrive as a list (SetTitleMenuBean.item)
        call("setTitleMenu", mapOf("type" to "text", "context" to "办事指南", "item" to listOf(mapOf("itemText" to "收藏"))))
        // setTitleMenu writes to the same right-hand title view, replacing the earlier text.
        assertEquals("办事指南", right.text.toString())

        // With flag "1" the phone icon is shown, and clicking it dials the given number.
        call("showRightIcon", mapOf("flag" to "1", "phoneNum" to "057112345"))
        activity.findViewById<View>(R.id.iv_title_phone).performClick()
        val dial = started()
        // The number arrives as a tel: URI on an ACTION_DIAL intent.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:057112345", dial.dataString)
    }

    @Test
    fun dialogsOpenedFromTheBridgeThreadAnswerWithTheChoice() {
        open()
        // alert answers only after its dialog's positive button is pressed.
        call("alert", mapOf("title" to "提示", "content" to "材料已提交", "buttonText" to "知道了"))
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        succeeded("alert")

        // The sheet lists each string of itemList; the tap answers with that item's index and
        // text.
        call("showActionSheet", mapOf("title" to "选择证件", "itemList" to listOf("身份证", "护照")))
        ShadowDialog.getLatestDialog().tap("护照")
        assertEquals(mapOf("index" to 1.0, "itemText" to "护照"), succeeded("showActionSheet"))
        call("showActionSheet", mapOf("itemList" to listOf("身份证")))
        // The cancel label is not in itemList yet the sheet shows it; choosing it answers with a
        // failure whose errorValue is "cancel".
        ShadowDialog.getLatestDialog().tap("取消")
        assertEquals("cancel", failed("showActionSheet"))

        // showLoading opens a WebViewProgressDialog and hideLoading dismisses that same instance,
        // so the reference taken here can be checked afterwards.
        call("showLoading")
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is WebViewProgressDialog && loading.isShowing)
        call("hideLoading")
        assertFalse(loading.isShowing)
    }

    // ---- W5 ----

    @Test
    fun aChosenPhotoIsUploadedAndItsAddressGoesToThePage() {
        // Signing in first matters: without a user, uploads fail and the login screen opens, as
        // uploadsNeedASignedInUser shows.
        server.signIn()
        open()
        call("chooseImage", mapOf("uploadTarget" to "pictureServer", "type" to "othe"))
        // The album label starts an ACTION_PICK for a result rather than the camera.
        ShadowDialog.getLatestDialog().tap("相册")
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val photo = Uri.parse("content://gallery.example/photos/7")
        val bytes = "a photo of the form".toByteArray()
        // The shadow resolver hands these bytes to whoever opens the photo's URI, so the upload
        // reads them.
        shadowOf(activity.contentResolver).registerInputStream(photo, bytes.inputStream())
        // Delivers the picked URI to the activity's result handling as Android would once the
        // gallery closes.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))

        // The answer carries the uploaded file's URL under the test server's files/ path; fetching
        // it back proves the bytes arrived unchanged.
        val url = succeeded("chooseImage")["url"] as String
        assertTrue(url, url.startsWith(System.getProperty("hzbs.server") + "files/"))
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
            assertEquals("a photo of the form", it.body!!.string())
        }
    }

    @Test
    fun aPhotoTheServerNoLongerTakesAnswersThePageWithAFailure() {
        server.signIn()
        open()
        call("chooseImage", mapOf("uploadTarget" to "pictureServer", "type" to "othe"))
        // The token changes after the sheet opens but before the photo is picked, so only the
        // upload meets it; the page then gets the upload-failure text.
        SPUtils.saveString("token", "ended") // the session ended on the server meanwhile
        ShadowDialog.getLatestDialog().tap("相册")
        val pick = shadowOf(activity).nextStartedActivityForResult
        val photo = Uri.parse("content://gallery.example/photos/7")
        shadowOf(activity.contentResolver).registerInputStream(photo, "a photo".toByteArray().inputStream())
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        assertEquals("上传失败", failed("chooseImage"))
    }

    @Test
    fun thePagesOwnFileInputGetsThePickedFile() {
        open()
        // Filled by the ValueCallback passed below; stays null if the container never answers.
        var chosen: Array<Uri>? = null
        // The least FileChooserParams the container needs: single-file mode accepting images, with
        // capture off.
        val params = object : android.webkit.WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        // Invokes the chooser as the WebView would for a file input; the lambda serves as the
        // ValueCallback.
        shadowOf(page).webChromeClient.onShowFileChooser(page, { chosen = it }, params)
        // The photo label starts ACTION_IMAGE_CAPTURE under VideoOrImageUtil's camera request
        // code.
        ShadowDialog.getLatestDialog().tap("拍照")
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        assertEquals(VideoOrImageUtil.REQUEST_CAMERA, camera.requestCode)
        // A 4x4 bitmap in the data extra, the form in which a camera returns a thumbnail when no
        // output file was given.
        val thumbnail = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", thumbnail))
        // The thumbnail reaches the page as exactly one file: URI, pointing at a non-empty file
        // the app wrote.
        assertEquals("file", chosen!!.single().scheme)
        assertTrue(File(chosen!!.single().path!!).length() > 0)
    }

    /** A provider the pages only query. */
    abstract class QueryOnly : ContentProvider() {
        /**
         * Every write is refused with null or zero rows, so subclasses need only implement query.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** The phone's videos, as the media provider answers VideoListActivity. */
    class Videos(private val file: File) : QueryOnly() {
        /**
         * Ignores projection, selection and sort and always returns one row carrying the given
         * file's path and real length, under the column names the media store uses for videos.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val columns = arrayOf("_id", "title", "album", "artist", "_display_name", "mime_type", "_data", "duration", "_size")
            return MatrixCursor(columns).apply { addRow(arrayOf(1, "现场视频", "", "", "clip.mp4", "video/mp4", file.path, 3000L, file.length())) }
        }
    }

    @Test
    fun aChosenVideoGoesUpToQiniuAsItIs() {
        // Written to the cache directory so the path and size in the provider's row name a real
        // file.
        val clip = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4").apply { writeText("a short video") }
        // Registered under the media store's authority so VideoListActivity's query reaches it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Videos(clip))
        server.signIn()
        open()
        call("chooseVideo")
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The picker is built from the very intent the page started, so it sees the same extras.
        val videos = Robolectric.buildActivity(VideoListActivity::class.java, pick.intent).setup().get()
        val list = videos.findViewById<RecyclerView>(R.id.videoList)
        list.measure(0, 0)
        list.layout(0, 0, 400, 800)
        // Clicking the only row sets the picker's result, which is then passed back to the web
        // screen.
        list.withText("现场视频")!!.performClick()
        shadowOf(activity).receiveResult(pick.intent, shadowOf(videos).resultCode, shadowOf(videos).resultIntent)

        // The served file equals the clip's text, so the video is uploaded byte for byte.
        val url = succeeded("chooseVideo")["url"] as String
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
            assertEquals("a short video", it.body!!.string())
        }
    }

    @Test
    fun uploadsNeedASignedInUser() {
        // No signIn here, so chooseVideo fails with the sign-in text and the login activity is
        // started.
        open()
        call("chooseVideo")
        assertEquals("请先登录", failed("chooseVideo"))
        assertEquals(com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity::class.java.name, started().component!!.className)
    }

    // ---- W6 ----

    @Test
    fun locationWithoutAFixAndTheMapAnswerThePage() {
        open()
        // With no location available in the test the answer's errorCode is "6", not "0".
        call("getLocation")
        assertEquals("6", answerTo("getLocation")["errorCode"])

        // Coordinates arrive as strings; the route screen gets the latitude as a double extra,
        // checked to within 1e-9.
        call("openMap", mapOf("longitude" to "120.16", "latitude" to "30.27", "scale" to "15"))
        succeeded("openMap")
        val map = started()
        assertEquals(CityRoutePlanActivity::class.java.name, map.component!!.className)
        assertEquals(30.27, map.getDoubleExtra("KEY_LATITUDE", 0.0), 1e-9)
    }

    @Test
    fun scanCodeAnswersWithTheScannersResult() {
        // Granted before open so cpScanCode starts ScannerActivity at once.
        grant(Manifest.permission.CAMERA)
        open()
        call("cpScanCode")
        // A var so the second scan can reuse it.
        var scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ScannerActivity::class.java.name, scan.intent.component!!.className)
        // the stand-in scanner has no camera: its back button closes it without a code
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, scan.intent).setup().get()
        // Closing the scanner by its back button leaves a result without a code, which the page
        // receives as "cancel".
        scanner.findViewById<View>(R.id.iv_back).performClick()
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertEquals("cancel", failed("cpScanCode"))

        call("scanCode")
        scan = shadowOf(activity).nextStartedActivityForResult
        // The scanner's code is read from the "Result" extra and answered under "result".
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("Result", "HZ-0001"))
        assertEquals(mapOf("result" to "HZ-0001"), succeeded("scanCode"))
    }

    /** The phone's contacts, as the contacts provider answers PhoneContactActivity's two queries. */
    class Contacts : QueryOnly() {
        /**
         * PhoneContactActivity's two queries are told apart by URI: the phone-number table gets
         * one number row, any other URI one contact row with id 7 and a name.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString()))
                MatrixCursor(arrayOf("data1")).apply { addRow(arrayOf("13912345678")) }
            else MatrixCursor(arrayOf("_id", "display_name")).apply { addRow(arrayOf(7L, "李华")) }
    }

    @Test
    fun choosePhoneContactAnswersTheChosenNameAndNumber() {
        // Registered under the contacts authority before open so both queries reach it.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, Contacts())
        open()
        call("choosePhoneContact")
        val pick = shadowOf(activity).nextStartedActivityForResult
        val contacts = Robolectric.buildActivity(PhoneContactActivity::class.java, pick.intent).setup().get()
        val list = contacts.findViewById<ListView>(R.id.lv_contacts)
        list.measure(0, 0)
        list.layout(0, 0, 400, 800)
        // Clicks the first row, the only contact; the picker then sets the name and number as its
        // result.
        list.performItemClick(list.getChildAt(0), 0, 0)
        shadowOf(activity).receiveResult(pick.intent, shadowOf(contacts).resultCode, shadowOf(contacts).resultIntent)
        assertEquals(mapOf("name" to "李华", "phoneNumber" to "13912345678"), succeeded("choosePhoneContact"))
    }

    @Test
    fun voiceInputAnswersWithTheRecognisedText() {
        grant(Manifest.permission.RECORD_AUDIO)
        open()
        call("startVoice")
        succeeded("startVoice")
        // The answer to endVoice carries the text from the final_result event handed to the
        // fragment's voice view next.
        call("endVoice", "1")
        // the recogniser's final result (the Baidu stand-in sends none by itself)
        fragment.voiceView.onEvent("asr.partial", """{"result_type":"final_result","results_recognition":["办理居住证"]}""", null, 0, 0)
        assertEquals(mapOf("text" to "办理居住证"), succeeded("endVoice"))
    }

    // ---- W7 ----

    private fun loadPage(elements: String) {
        // Reporting a page start and finish makes the container run its form-scan script,
        // recognised here by its selector.
        shadowOf(page).webViewClient.onPageStarted(page, "https://h5.service.example/form.html", null)
        shadowOf(page).webViewClient.onPageFinished(page, "https://h5.service.example/form.html")
        assertTrue(shadowOf(page).lastEvaluatedJavascript.contains("querySelectorAll('input,textarea,select')"))
        // evaluateJavascript callbacks get their result JSON-encoded, so the field list arrives as
        // a JSON string of JSON, which Gson.toJson of a string reproduces.
        shadowOf(page).lastEvaluatedJavascriptCallback.onReceiveValue(Gson().toJson(elements))
    }

    @Test
    fun formFieldsAreFilledFromTheUsersDataAndWhatTheyTypeIsKept() {
        server.signIn()
        open()
        // One field is found by id and one by name, each with a type naming which user value fills
        // it.
        loadPage("""[{"id":"applicant","name":"","type":"name"},{"id":"","name":"tel","type":"phone"}]""")
        // Waits until the fill script for the field named tel has run; the next check is that it
        // carries the signed-in user's phone number.
        server.until { shadowOf(page).lastEvaluatedJavascript.takeIf { it.contains("getElementsByName('tel')") } }
        assertTrue(shadowOf(page).lastEvaluatedJavascript.contains("var value='13805710001'"))

        // the injected script reports a changed field; leaving the page stores it
        call("htmlInfo", mapOf("phone" to "13900001111"))
        // htmlInfo records a typed value keyed by field type.
        succeeded("htmlInfo")
        // Taken before destroy, because the fragment lookup needs a live activity.
        val left = fragment
        controller.pause().stop().destroy()
        // The block returns null while mapToService still holds values, so the wait lasts until
        // the fragment has emptied it.
        server.until { if (left.mapToService.isNullOrEmpty()) true else null }

        // A fresh screen on the same form must now fill tel with the typed number, not the
        // account's.
        open()
        loadPage("""[{"id":"","name":"tel","type":"phone"}]""")
        server.until { shadowOf(page).lastEvaluatedJavascript.takeIf { it.contains("13900001111") } }
    }

    // ---- W8 ----

    @Test
    fun goNativeAndEvaluateOpenTheNativeScreens() {
        server.signIn()
        open()
        // goNative takes a plain string naming the native screen; myDownload opens
        // MineDownloadActivity.
        call("goNative", "myDownload")
        succeeded("goNative")
        assertEquals(MineDownloadActivity::class.java.name, started().component!!.className)

        // caseId is sent as a JSON number.
        call("evaluate", mapOf("caseId" to 100000003))
        val evaluate = shadowOf(activity).nextStartedActivityForResult
        assertEquals(EvaluateActivity::class.java.name, evaluate.intent.component!!.className)
        val screen = Robolectric.buildActivity(EvaluateActivity::class.java, evaluate.intent).setup().get()
        // isFinishing turns true only some time after the commit click, so the next line waits for
        // it.
        screen.findViewById<View>(R.id.commit).performClick()
        server.until { if (screen.isFinishing) true else null }
        shadowOf(activity).receiveResult(evaluate.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // The page hears success true only after the evaluation screen's result is handed back.
        assertEquals(mapOf("success" to true), succeeded("evaluate"))
    }

    @Test
    fun goNativeOpensTheCardBagsDriverLicence() {
        server.signIn()
        open()
        call("goNative", "driverLicense")
        // The licence screen is not started within call, so until waits for a started intent.
        val opened = server.until { shadowOf(activity).nextStartedActivity }
        assertEquals(DriverLisenceDetailsActivity::class.java.name, opened.component!!.className)
    }

    // ---- O1 ----

    @Test
    fun shareOpensTheSheetWithItsChannels() {
        open()
        // share answers the page as soon as the sheet opens, before any channel is chosen.
        call("share", mapOf("shareTitle" to "居住证办理", "shareUrl" to "https://h5.service.example/jzz", "shareDesc" to "在线办理"))
        succeeded("share")
        val sheet = ShadowDialog.getLatestDialog() as ShareDialog
        assertTrue(sheet.isShowing)
        assertNotNull(sheet.window!!.decorView.withText("微信"))
        // One social channel row is visible and ll_qq is hidden.
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.ll_weixin_friends).visibility)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.ll_qq).visibility)
        // WeChat is not installed here: the request goes nowhere and the sheet closes
        sheet.findViewById<View>(R.id.ll_weixin).performClick()
        // The sheet is dismissed even though nothing handled the share.
        assertFalse(sheet.isShowing)

        // A channelType the server has no config for fails with the text below; a known one opens
        // the sheet and shows the title bar's share icon.
        call("appShare", mapOf("channelId" to "A100", "channelType" to "9")) // a channel the server has no config for
        assertEquals("该内容暂不支持分享", failed("appShare"))
        call("appShare", mapOf("channelId" to "A100", "channelType" to "app"))
        // The appShare sheet appears only after the server replies, so the test waits for a
        // showing ShareDialog to be the latest dialog.
        server.until { (ShadowDialog.getLatestDialog() as? ShareDialog)?.takeIf { it.isShowing } }
        succeeded("appShare")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_title_share).visibility)
    }

    // ---- O3 ----

    @Test
    fun aDownloadedFileIsListedInMyDownloads() {
        server.signIn()
        val pdf = "%PDF-1.4 办事指南".toByteArray()
        // Stores the PDF bytes on the test server first, so the download has content to fetch and
        // compare.
        OkHttpClient().newCall(Request.Builder().url(System.getProperty("hzbs.server") + "upload/guide.pdf").post(pdf.toRequestBody()).build()).execute().close()
        open()
        // The page passes the remote URL and the name to save under; the answer gives the local
        // filePath.
        call("downloadfile", mapOf("url" to "https://files.service.example/files/guide.pdf", "fileName" to "办事指南.pdf"))
        val path = succeeded("downloadfile")["filePath"] as String
        // The completion toast uses a custom layout, so its text is read from tv_msg in the
        // toast's view.
        assertEquals("下载完成", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_msg).text.toString())
        assertTrue(File(path).readBytes().contentEquals(pdf))

        // A fresh MineDownloadActivity lists the saved file by the name the page gave.
        val downloads = Robolectric.buildActivity(MineDownloadActivity::class.java).setup().get()
        val list = downloads.findViewById<RecyclerView>(R.id.downloadRecyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 400, 800)
        assertNotNull(list.withText("办事指南.pdf"))
    }
}
