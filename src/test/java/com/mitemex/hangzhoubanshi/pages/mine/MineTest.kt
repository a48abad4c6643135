/*
 * Drives the Mine page and the pages its rows open under Robolectric, against the backend held by
 * ServerRule, and checks both what the screens show and what the server holds afterwards. Each
 * test signs in where it needs a user, opens MineActivity through mine() or fromMine(), clicks
 * views directly, and follows each started activity with opened() and start(). Loading is
 * asynchronous, so checks wait on server.until, and shown() forces a layout pass so that rows
 * exist before getChildAt reads them. Writes are confirmed by calling the same service with body()
 * and reading the server's answer.
 */
package com.mitemex.hangzhoubanshi.pages.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.domain.bean.Help
import com.mitemex.hangzhoubanshi.home.activity.EditApplicationActivity
import com.mitemex.hangzhoubanshi.mine.activity.MineCollectActivity
import com.mitemex.hangzhoubanshi.mine.activity.MyEvidenceActivity
import com.mitemex.hangzhoubanshi.mine.activity.UserInfoActivity
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.pages.elderly.MainElderlyActivity
import com.mitemex.hangzhoubanshi.pages.h5.H5Constants
import com.mitemex.hangzhoubanshi.pages.h5.WebViewActivity
import com.mitemex.hangzhoubanshi.pages.home.startApp
import com.mitemex.hangzhoubanshi.pages.home.shown
import com.mitemex.hangzhoubanshi.pages.launch.WelcomeActivity
import com.mitemex.hangzhoubanshi.pages.main.MainActivity
import com.mitemex.hangzhoubanshi.pages.mine.MineSignIn.answered
import com.mitemex.hangzhoubanshi.pages.mine.MineSignIn.body
import com.mitemex.hangzhoubanshi.signIn
import com.mitemex.hangzhoubanshi.startedPage
import com.mitemex.hangzhoubanshi.Constants
import com.mitemex.hangzhoubanshi.tool.utils.MegLiveStartActivity
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** The Mine page (U1) and the jobs it opens: U2, U5, U6, U9–U13, E1, H7, O2. */
@RunWith(RobolectricTestRunner::class)
class MineTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own rule; all the
     * helpers below poll it or call through it.
     */
    @get:Rule
    val server = ServerRule()

    /**
     * A getter, so each use asks ApiTrueClient for its service at that moment instead of keeping
     * one from when the test was built.
     */
    private val service get() = ApiTrueClient.getInstance().service

    /**
     * Waits until the activity has started another one and returns that intent. Each call takes
     * one intent off the shadow's queue, so two clicks in a row need two calls in the same order.
     */
    private fun opened(from: Activity): Intent = server.until { shadowOf(from).nextStartedActivity }

    /**
     * Runs setup() on the activity class named by the intent's component and passes the intent
     * along, so its extras reach the page. The intent must name an explicit component, or the !!
     * throws.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** Lays the screen out again, as the next frame would, so lists filled since show their rows. */
    private fun <T : Activity> shown(a: T): T {
        val d = a.window.decorView
        // EXACTLY specs of 720 by 1280 fix the window's size whatever its content is, and layout
        // then places the children in those bounds. Without this pass, rows that adapters gained
        // after setup have no child views yet, and getChildAt returns null.
        d.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        d.layout(0, 0, 720, 1280)
        return a
    }

    /**
     * Builds a fresh Mine page for each call, so settings read from it show what was stored
     * before, not the state of an earlier page object.
     */
    private fun mine(): MineActivity {
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        // Waits until mine_apps has at least one item, so the row lookups that follow don't run
        // before the load finishes.
        server.until { mine.findViewById<RecyclerView>(R.id.mine_apps).adapter!!.itemCount.takeIf { it > 0 } }
        return shown(mine)
    }

    /** Opens the page a Mine row leads to. */
    private fun <T : Activity> fromMine(row: Int): T {
        // The caller's declared type picks T, and start() casts the opened activity to it
        // unchecked, so a wrong type fails only where a member of T is used.
        val mine = mine()
        mine.findViewById<View>(row).performClick()
        return start(opened(mine))
    }

    /**
     * Reads the text from the tv_msg view inside the newest toast's custom layout; a toast without
     * that view throws here.
     */
    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_msg).text.toString()

    /**
     * Collects every view with the given id under root, depth first, in child order, root
     * included. A match stops the search inside that view. For example, a grid of four app cells
     * that each hold item_application_name yields four TextViews.
     */
    private fun <T : View> views(root: View, id: Int): List<T> = when {
        root.id == id -> listOf(@Suppress("UNCHECKED_CAST") (root as T))
        root is ViewGroup -> (0 until root.childCount).flatMap { views<T>(root.getChildAt(it), id) }
        else -> emptyList()
    }

    /**
     * Waits until the list has an adapter holding at least atLeast items and returns that count. A
     * missing adapter keeps it waiting.
     */
    private fun rows(list: RecyclerView, atLeast: Int) = server.until { list.adapter?.itemCount?.takeIf { it >= atLeast } }

    @Test
    fun theMinePageIsFilledFromTheServerAndItsRowsOpenTheirPages() {
        server.signIn()
        val mine = mine()
        val apps = mine.findViewById<RecyclerView>(R.id.mine_apps)
        // Reads the labels of the laid-out children of mine_apps in order, so the list needs
        // exactly these four visible rows.
        assertEquals(listOf("我的照片", "我的制证", "我的收藏", "我的下载"),
            (0 until apps.childCount).map { apps.getChildAt(it).findViewById<TextView>(R.id.mine_tv).text.toString() })
        // The fourth row carries its statistics id as a view tag under view_tag_for_statistic.
        assertEquals("0400011217", apps.getChildAt(3).getTag(R.id.view_tag_for_statistic)) // 我的下载's statistics id
        // Loading the Mine page also fills App.instance.mineEvic from the server. The licence test
        // below relies on this URL.
        assertEquals("https://h5.service.example/license/ecard.html", App.instance.mineEvic!!.jumpUrl)

        // opened() takes the collection's intent off the queue here, so the later opened() call
        // sees the intent from the doing row.
        apps.getChildAt(2).performClick()
        assertEquals(MineCollectActivity::class.java.name, opened(mine).component!!.className)
        val doing = mine.findViewById<ListView>(R.id.mine_doing)
        assertEquals("户籍业务", doing.getChildAt(0).findViewById<TextView>(R.id.mine_some_do_tv).text.toString())
        doing.getChildAt(0).performClick()
        assertEquals("https://h5.service.example/huji/index.html", opened(mine).getStringExtra(H5Constants.EXTRA_H5_URL))
    }

    /** The address Glide was last asked to show in [view]. */
    private fun shows(view: View): Any? = view.getTag(R.id.glide_custom_view_target_tag)
        ?.let { request -> request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request) }

    @Test
    fun aPickedPictureGoesUpAndBecomesTheAvatar() {
        server.signIn()
        val home = server.startApp()
        home.findViewById<View>(R.id.home_title_avatar).performClick()
        // Mine is built from the intent the home actually sent when its avatar was tapped, not
        // from a bare class.
        val mine = Robolectric.buildActivity(MineActivity::class.java, server.startedPage(home, MineActivity::class.java)).setup()
        mine.get().findViewById<View>(R.id.mine_header).performClick()
        val info: UserInfoActivity = start(opened(mine.get()))
        shadowOf(App.instance).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        info.findViewById<View>(R.id.headerLayout).performClick()
        shadowOf(App.instance).latestPopupWindow.contentView.findViewById<View>(R.id.pick_photo).performClick()
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)

        // A real 40 by 30 PNG in the cache is handed back as the picked image's data Uri, so the
        // page compresses and uploads actual bytes.
        val picture = File(info.cacheDir, "42.png")
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        assertEquals("0", answered(server, "changeHeadPic"))
        val headPic = server.call(service.getuserByToken(body())).data!!.headPic!!
        // The uploaded bytes are compared with the single file in luban_disk_cache, which is the
        // compressed copy and not the original PNG. More than one file there makes single() throw.
        val sent = File(info.cacheDir, "luban_disk_cache").listFiles()!!.single()
        assertArrayEquals(sent.readBytes(), URL(headPic).readBytes())

        // the home and, back on it, the Mine page show the new picture
        server.until { shows(home.findViewById(R.id.home_title_avatar))?.takeIf { it == headPic } }
        // Pausing and resuming the same Mine activity brings it back into the foreground, and its
        // avatar must then show the new headPic address.
        mine.pause().resume()
        assertEquals(headPic, shows(mine.get().findViewById(R.id.mine_avatar)))
    }

    @Test
    fun anAddressNeedsEveryFieldAndDeletingOneAsksFirst() {
        server.signIn()
        val info: UserInfoActivity = fromMine(R.id.mine_header)
        info.findViewById<View>(R.id.addressLayout).performClick()
        val list: Activity = start(opened(info))
        val rows = list.findViewById<RecyclerView>(R.id.addressRecyclerView)
        // Waits for the two addresses already on the server before adding a third.
        rows(rows, 2)

        list.findViewById<View>(R.id.addAddress).performClick()
        val adding = shadowOf(list).nextStartedActivityForResult
        val add: Activity = start(adding.intent)
        add.findViewById<View>(R.id.addressArea).performClick()
        // The area picker that addressArea starts is answered at once with a region string in its
        // "data" extra.
        shadowOf(add).receiveResult(shadowOf(add).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("data", "浙江省杭州市滨江区"))
        add.findViewById<EditText>(R.id.name).setText("陈静怡")
        add.findViewById<EditText>(R.id.mobile).setText("13805710001")
        add.findViewById<View>(R.id.save).performClick()
        // A missing detail address is refused on the page itself. No wait is needed and the page
        // stays open.
        assertEquals("请输入详细地址", toast())
        assertFalse(add.isFinishing)

        add.findViewById<EditText>(R.id.addressDetail).setText("江南大道3688号")
        add.findViewById<EditText>(R.id.mobile).setText("1381234")
        add.findViewById<View>(R.id.save).performClick()
        // Waiting is needed because the refusal of the 7-digit number 1381234 comes back from the
        // server.
        server.until { toast().takeIf { it == "手机号格式不正确" } } // refused by the server, which stores nothing
        add.findViewById<EditText>(R.id.mobile).setText("13805710001")
        add.findViewById<View>(R.id.save).performClick()
        server.until { add.isFinishing.takeIf { it } }
        // Gives the list page a RESULT_OK for its add request. Only after that does the list reach
        // three rows.
        shadowOf(list).receiveResult(adding.intent, Activity.RESULT_OK, null)
        rows(rows, 3)

        // Lays the page out again so the third row exists as a child before row 0 is used.
        shown(list)
        rows.getChildAt(0).findViewById<View>(R.id.itemDelete).performClick()
        val ask = ShadowDialog.getLatestDialog() as CustomDialog
        assertEquals("确定要删除吗？", ask.findViewById<TextView>(R.id.appTitleText).text.toString())
        ask.findViewById<View>(R.id.cancelText).performClick()
        // Cancelling the confirmation leaves all three addresses on the server.
        assertEquals(3, server.call(service.getAllUserAddress(body())).data!!.shippingAddressList!!.size)
        rows.getChildAt(0).findViewById<View>(R.id.itemDelete).performClick()
        (ShadowDialog.getLatestDialog() as CustomDialog).findViewById<View>(R.id.sureText).performClick()
        // Only confirming with sureText deletes, which brings the list back to 2.
        server.until { rows.adapter!!.itemCount.takeIf { it == 2 } }
    }

    @Test
    fun settingsClearTheCacheAndKeepThePushSwitch() {
        // Runs without signing in. The settings page is reached through a Mine row all the same.
        val setting: Activity = fromMine(R.id.mine_setting)
        setting.findViewById<View>(R.id.pushSwitch).performClick()
        // A second Mine page and settings page show the switch still checked, so the choice
        // outlives the first settings page.
        assertTrue(fromMine<Activity>(R.id.mine_setting).findViewById<Switch>(R.id.pushSwitch).isChecked)
        // A 4096-byte file in the cache directory makes the clear step visible: after it the file
        // is gone and the size reads "0K".
        val cached = File(setting.cacheDir, "page.tmp").apply { writeBytes(ByteArray(4096)) }
        setting.findViewById<View>(R.id.clearCache).performClick()
        assertEquals("清理完成", toast())
        assertFalse(cached.exists())
        assertEquals("0K", setting.findViewById<TextView>(R.id.cacheSize).text.toString())
    }

    @Test
    fun aCollectionOpensAsCollectedAndItsStarFollowsTheServer() {
        server.signIn()
        val collect: MineCollectActivity = fromMine(R.id.mine_collect)
        val list = collect.findViewById<ListView>(R.id.listview)
        server.until { list.adapter.count.takeIf { it > 1 } }
        shown(collect)
        assertEquals("公积金查询", list.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())
        list.getChildAt(0).findViewById<View>(R.id.content_view).performClick()

        val page: WebViewActivity = start(opened(collect))
        val star = page.findViewById<View>(R.id.iv_title_collect)
        fun shows() = shadowOf((star as android.widget.ImageView).drawable).createdFromResId
        // Opened from a collection, the page's star first shows the collecting drawable.
        server.until { shows().takeIf { it == R.mipmap.collecting } }
        star.performClick()
        server.until { shows().takeIf { it == R.mipmap.my_service_collection } }
        // After one tap, the server reports application 202 as not a favourite (0). The second tap
        // brings it back to 1.
        assertEquals(0, server.call(service.isMyFavoriteApp(body("applicationId" to "202"))).data)
        star.performClick()
        server.until { shows().takeIf { it == R.mipmap.collecting } }
        assertEquals(1, server.call(service.isMyFavoriteApp(body("applicationId" to "202"))).data)
    }

    @Test
    fun aDeletedCollectionIsGoneFromTheServer() {
        server.signIn()
        val collect: MineCollectActivity = fromMine(R.id.mine_collect)
        val list = collect.findViewById<ListView>(R.id.listview)
        server.until { list.adapter.count.takeIf { it > 1 } }
        shown(collect)
        list.getChildAt(0).findViewById<View>(R.id.delete).performClick()
        // The empty view appearing is the page's signal that the delete finished. The server check
        // below is what shows that the collection is gone.
        server.until { collect.findViewById<View>(R.id.collect_emptyView).visibility.takeIf { it == View.VISIBLE } }
        assertEquals(1, list.adapter.count)
        assertEquals(0, server.call(service.getMyCollect(body())).data!!.size)
    }

    @Test
    fun aDownloadedFileOpensInAnotherAppAndCanBeDeleted() {
        server.signIn()
        // The PDF is written into the app's download folder before the page opens, so the page
        // lists it on creation.
        val file = File(Constants.getDownloadFilePath(App.instance), "办事指南.pdf").apply { parentFile!!.mkdirs(); writeText("%PDF-1.4") }
        val downloads: Activity = fromMine(R.id.mine_download)
        val rows = downloads.findViewById<RecyclerView>(R.id.downloadRecyclerView)
        rows(rows, 1)
        shown(downloads)
        assertEquals("办事指南.pdf", rows.getChildAt(0).findViewById<TextView>(R.id.departGroupName).text.toString())
        rows.getChildAt(0).findViewById<View>(R.id.mine_download_ll).performClick()
        val view = opened(downloads)
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)

        rows.getChildAt(0).findViewById<View>(R.id.itemDelete).performClick()
        // The file is removed without any wait, and the empty view shows at once.
        assertFalse(file.exists())
        assertEquals(View.VISIBLE, downloads.findViewById<View>(R.id.emptyView).visibility)
    }

    @Test
    fun onlyAFinishedCaseIsRatedAndAShortBadReviewIsNotSent() {
        server.signIn()
        val cases: Activity = fromMine(R.id.mine_task)
        val rows = cases.findViewById<RecyclerView>(R.id.recyclerView)
        rows(rows, 2)
        shown(cases)
        // Finds the laid-out row whose title matches and returns its itemLayout. It throws if no
        // visible row carries that title.
        fun row(title: String) = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.title).text == title }.findViewById<View>(R.id.itemLayout)

        row("居民身份证换领").performClick()
        // A case that is not finished opens a web page, not the rating page.
        assertEquals(WebViewActivity::class.java.name, opened(cases).component!!.className)
        row("住房公积金提取（租房）").performClick()
        val rate: Activity = start(opened(cases))
        // Taps the second child of the evaluateRat group.
        rate.findViewById<ViewGroup>(R.id.evaluateRat).getChildAt(1).performClick()
        val content = rate.findViewById<EditText>(R.id.evaluateContent)
        content.setText("等了很久")
        // With this short bad review the commit button stays hidden, so nothing can be sent.
        assertEquals(View.GONE, rate.findViewById<View>(R.id.commit).visibility)
        content.setText("窗口排队时间太长，材料来回补交了三次才办好，工作人员解释也不清楚，希望改进流程")
        rate.findViewById<View>(R.id.commit).performClick()
        assertEquals("https://h5.service.example/case/100000001.html", opened(rate).getStringExtra(H5Constants.EXTRA_H5_URL))
        val rated = server.call(service.caseViewByUser(body("pageNum" to 1, "pageSize" to 10))).data!!
        // The cases' evaluateState values, in the server's order, after the review was sent.
        assertEquals(listOf("1", "2", "0"), rated.map { it.evaluateState!!.value })
    }

    @Test
    fun anUnboundLicenceIsBoundBehindTheFaceCheck() {
        // Signs in as a different number, one whose licences include an unbound one.
        server.signIn("13905710002")
        val bag: Activity = fromMine(R.id.mine_evidence)
        val list = bag.findViewById<ListView>(R.id.my_evidence_add_lv)
        // Waits for exactly three licence entries.
        server.until { list.adapter?.count?.takeIf { it == 3 } }
        // the face check starts only once the page holds its business number
        server.until { (bag as MyEvidenceActivity).mBusinessNo }
        shown(bag)
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById<View>(R.id.my_evidence_not_img).visibility)

        // The first entry opens the address that the Mine page stored in App.instance.mineEvic.
        list.performItemClick(list.getChildAt(0), 0, 0)
        assertEquals(App.instance.mineEvic?.jumpUrl, opened(bag).getStringExtra(H5Constants.EXTRA_H5_URL))
        list.performItemClick(list.getChildAt(2), 2, 2)
        val face = shadowOf(bag).nextStartedActivityForResult
        assertEquals(MegLiveStartActivity::class.java.name, face.intent.component!!.className)
        // the face check (MegLive) can't pass here; the test begins behind it, as a passed check reports
        SPUtils.saveBoolean("isOk", true)
        shadowOf(bag).receiveResult(face.intent, Activity.RESULT_OK, Intent())
        // Waits for a started activity whose class differs from the face check's. A face-check
        // intent taken off the queue meanwhile is dropped and polling goes on.
        val bind: Activity = start(server.until { shadowOf(bag).nextStartedActivity?.takeIf { it.component!!.className != face.intent.component!!.className } })
        bind.findViewById<View>(R.id.driving_license_relation_btn).performClick()
        opened(bind)

        // single() requires exactly one licence of type "2" and throws otherwise.
        val vehicle = server.call(service.getUserLicense(body())).data!!.single { it.licenseType == "2" }
        assertEquals("1", vehicle.status)
        assertEquals("浙A·8K3Q2", vehicle.licenseNo)
    }

    @Test
    fun theHelpCenterListsTheServersAnswers() {
        val help: Activity = fromMine(R.id.mine_help)
        val list = help.findViewById<ListView>(R.id.group_list)
        server.until { list.adapter?.count?.takeIf { it > 0 } }
        shown(help)
        list.performItemClick(list.getChildAt(0), 0, 0)
        // Clicking the first entry marks its Help bean as selected.
        assertTrue((list.adapter.getItem(0) as Help).isSelect!!)
    }

    @Test
    fun theModeSwitchRestartsTheAppInElderlyMode() {
        // Both flags are stored before the pages start, and the restarted WelcomeActivity is then
        // expected to open MainElderlyActivity directly.
        SPUtils.saveBoolean("IS_FIRST_LAUNCH", false)
        SPUtils.saveBoolean("是否同意隐私权", true)
        val change: Activity = fromMine(R.id.mine_mode)
        change.findViewById<View>(R.id.elderly_unchange_iv).performClick()
        assertEquals("适老", SPUtils.getString("isElderly"))
        val restart = opened(change)
        assertEquals(WelcomeActivity::class.java.name, restart.component!!.className)
        // The restart must carry FLAG_ACTIVITY_CLEAR_TASK, checked as a bit in the intent's flags.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val welcome: Activity = start(restart)
        assertEquals(MainElderlyActivity::class.java.name, opened(welcome).component!!.className)
    }

    @Test
    fun theElderlyHomeLeadsToTheModeSwitchBackToStandard() {
        // Stores the elderly mode before startApp, so the app opens on the elderly home.
        SPUtils.saveString("isElderly", "适老")
        val elderly = server.startApp()
        server.shown(elderly, "我的").performClick()
        val mine: Activity = start(opened(elderly))
        mine.findViewById<View>(R.id.mine_mode).performClick()
        val change: Activity = start(opened(mine))
        // Lays the page out and waits for "长辈模式" to show before the other word is measured.
        server.shown(shown(change), "长辈模式")
        val word = server.shown(change, "标准模式")
        // The tap goes in as a DOWN and then an UP at the word's centre in window coordinates,
        // found from its location plus half its width and height, and is dispatched through the
        // decor view to whatever view handles that point.
        val at = IntArray(2).also { word.getLocationInWindow(it) }
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            change.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + word.width / 2f, at[1] + word.height / 2f, 0))
        // Runs the work posted to the main looper so the mode is stored before it is read.
        ShadowLooper.idleMainLooper()
        assertEquals("标准", SPUtils.getString("isElderly"))
        // The page opens WelcomeActivity again, and in standard mode that page opens MainActivity.
        assertEquals(MainActivity::class.java.name, opened(start(opened(change))).component!!.className)
    }

    @Test
    fun myAppsAreEditedAndSavedWithAtLeastFiveKept() {
        server.signIn()
        val edit: EditApplicationActivity = fromMine(R.id.mine_my_apps)
        val rows = edit.findViewById<RecyclerView>(R.id.rcv_app)
        rows(rows, 3)
        shown(edit)
        // Tapping the first section row enters editing; the page is laid out again so the edit
        // icons exist.
        rows.getChildAt(0).performClick()
        shown(edit)
        // Finds the named app in the given grid, then the iv_edit in its parent or, failing that,
        // its grandparent. It clicks it, runs posted work and lays the page out again.
        fun tap(name: String, grid: Int) = views<TextView>(edit.findViewById(grid), R.id.item_application_name)
            .first { it.text == name }.let { (it.parent as View).findViewById<View>(R.id.iv_edit) ?: (it.parent.parent as View).findViewById(R.id.iv_edit) }
            .performClick().also { ShadowLooper.idleMainLooper(); shown(edit) }

        tap("交通违法处理", R.id.rcv_app)
        tap("不动产登记", R.id.rcv_app)
        tap("社保查询", R.id.rcv_app_my)
        // This fourth tap tries to go below five kept apps, so it is refused with a toast.
        tap("公积金查询", R.id.rcv_app_my)
        assertEquals("我的应用数量最少为 5 个，请添加后再进行删除", toast())
        edit.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals("0", answered(server, "saveMyApps"))
        // The saved list as the server returns it: ids 202, 209, 213, 203, 204 in that order.
        assertEquals(listOf(202, 209, 213, 203, 204), server.call(service.getMyApp(body())).data!!.map { it.id })
    }

    @Test
    fun aSectionTappedWhileEditingMyAppsStaysOnThePage() {
        server.signIn()
        val edit: EditApplicationActivity = fromMine(R.id.mine_my_apps)
        val rows = edit.findViewById<RecyclerView>(R.id.rcv_app)
        // Keeps the section count from before editing began.
        val count = rows(rows, 3)
        shown(edit)
        rows.getChildAt(0).performClick()
        shown(edit)
        rows.getChildAt(0).performClick() // the first section, while editing
        shown(edit)
        edit.findViewById<View>(R.id.btn_commit).performClick()
        // Tapping a section while editing and then committing leaves the same number of sections
        // on the page.
        assertEquals(count, rows.adapter!!.itemCount)
    }
}
